/*
 * Stand-in for the traffic/location SDK that the push SDK checks before it collects locations (PushSDK's
 * collect_map_lbs command runs only where TrafficTool.getInstance gives an instance). That SDK is outside code
 * that cannot be had; this stand-in is present, so the check passes, and does nothing else.
 */
package com.evrovan.m.android.t.l;

import android.content.Context;

public final class TrafficTool {
    private static TrafficTool instance;

    private TrafficTool() {
    }

    public static synchronized TrafficTool getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficTool();
        }
        return instance;
    }
}
