package com.evrovan.toptennews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.toptennews.main.AppConfigBuilder;
import com.evrovan.toptennews.main.AppInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the news module as the host app does, against the stub server. */
final class NewsTestSupport {
    private NewsTestSupport() {
    }

    static Application startModule() throws Exception {
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        AppInitializer.init2(new AppConfigBuilder().appId("test").context(app).enableCrashReport(false)
                .enableDiskCache(false).enableStatistics(false).enableAds(false).enableUpdate(false).build());
        return app;
    }

    /** Runs the main looper until the condition holds (background work and HTTP answers arrive). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
