package com.evrovan.bqdatacollect;

import static com.evrovan.commonlib.CommonLibJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** CM8: events are recorded, cached in files, uploaded, and the stub server holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without the app's start
public class AnalyticsTest {

    private static String stored(String event) throws Exception {
        java.net.URL url = new java.net.URL(StubServer.shared().base() + "/sumirro/novel/applog.php?event=" + event);
        try (Scanner scanner = new Scanner(url.openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void cm8_eventsAreCachedInAFileThenUploaded_onlineEventsAtOnce() throws Exception {
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        BQAnalytics.init(app, "novel", "umeng-key", "official");
        File cache = new File(app.getFilesDir(), BQStorage.getInstance(app).getUserId() + "_1");

        EventTracker.onEvent("mj_8_rate", "50%"); // a raw "%" and counts past the int range do not spoil the upload
        EventTracker.onEvent("js_8_big", "3000000000");
        EventTracker.onEvent("js_8_big", "3000000000");
        EventTracker.recordEvent("js_8_1");
        EventTracker.recordEvent("js_8_1");
        waitUntil(() -> cache.exists() && new String(java.nio.file.Files.readAllBytes(cache.toPath())).split("js_8_1").length == 3);
        assertTrue(stored("js_8_1").contains("\"status\":1"));

        EventTracker.flushLogs();
        waitUntil(() -> stored("js_8_1").contains("\"values\":[\"2\"]"));
        assertTrue(stored("js_8_big").contains("\"values\":[\"6000000000\"]"));
        waitUntil(() -> !cache.exists());

        EventTracker.recordAccumulatedEvent("cm8_live", "3");
        waitUntil(() -> stored("cm8_live").contains("\"values\":[\"3\"]"));
        assertEquals(true, stored("cm8_live").contains("\"status\":0"));
    }
}
