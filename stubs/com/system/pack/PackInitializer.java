/*
 * Stand-in for com.system.pack.PackInitializer, an outside SDK that the analytics start-up
 * (BQAnalytics.init) hands the Application to. The SDK is served by no registry and nothing in the
 * code says what it does, so this stand-in only keeps the Application it is given.
 */
package com.system.pack;

import android.app.Application;

public final class PackInitializer {

    private static Application application;

    private PackInitializer() {
    }

    public static void init(Application app) {
        application = app;
    }
}
