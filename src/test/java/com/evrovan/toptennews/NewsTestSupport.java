package com.evrovan.toptennews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.toptennews.cloudconfig.CloudConfigManager;
import com.evrovan.toptennews.main.AppConfigBuilder;
import com.evrovan.toptennews.main.AppInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the news module as the host app does, against the stub server. */
final class NewsTestSupport {
    private NewsTestSupport() {
    }

    static Application startModule() throws Exception {
        StubServer.shared();
        // a test is a new process for the app, but the JVM keeps the cloud config store of the
        // previous test's application: drop it so that it opens this application's preferences
        Field store = CloudConfigManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // app time moves with the wait
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
