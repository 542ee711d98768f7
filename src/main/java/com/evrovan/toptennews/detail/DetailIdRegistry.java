/*
 * Process-wide set of detail ids that screens can add, remove and look up. Each access locks the
 * set, so calls from several threads do not interleave, and adding an id twice has no effect.
 */
package com.evrovan.toptennews.detail;

import java.util.HashSet;
import java.util.Set;

public class DetailIdRegistry {
    private static Set<String> registeredIds = new HashSet<>();

    public static void register(String detailId) {
        synchronized (registeredIds) {
            registeredIds.add(detailId);
        }
    }

    public static void unregister(String detailId) {
        synchronized (registeredIds) {
            registeredIds.remove(detailId);
        }
    }

    public static boolean isRegistered(String detailId) {
        synchronized (registeredIds) {
            return registeredIds.contains(detailId);
        }
    }
}
