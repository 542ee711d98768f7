package com.taltevel.common.async.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.taltevel.common.MainLooper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** CM11: GET, POST JSON and a file download against the stub server, each answered on the main thread. */
    @Test
    public void cm11_getPostJsonAndDownload() throws Exception {
        String base = StubServer.shared().base();

        JSONObject get = new JSONObject(run(HttpRequest.get(base + "/taltevel/echo?book=7&page=2").build()).body());
        assertEquals("GET", get.getString("method"));
        assertEquals("2", get.getJSONObject("query").getString("page"));

        JSONObject sent = new JSONObject().put("title", "夜航").put("chapters", 12);
        JSONObject post = run(HttpRequest.post(base + "/taltevel/echo").jsonBody(sent).asJson()).body();
        assertEquals("POST", post.getString("method"));
        assertEquals(sent.toString(), post.getJSONObject("body").toString());

        String path = new File(folder.getRoot(), "downloads/notes.txt").getPath();
        File file = run(HttpRequest.get(base + "/taltevel/files/notes.txt").downloadTo(path)).body();
        assertEquals(StubServer.data("taltevel-notes.txt"), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A non-2xx answer is a failed result with no body. */
    @Test
    public void missingFileFails() throws Exception {
        String url = StubServer.shared().base() + "/taltevel/files/absent.txt";
        AtomicReference<HttpResult<String>> result = new AtomicReference<>();
        HttpRequest.get(url).build().execute(result::set);
        MainLooper.runUntil(() -> result.get() != null);
        assertTrue(!result.get().isSuccess() && result.get().body() == null);
    }

    private static <T> HttpResult<T> run(AsyncCall<T> call) throws Exception {
        AtomicReference<HttpResult<T>> result = new AtomicReference<>();
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        call.execute(r -> {
            onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(r);
        });
        MainLooper.runUntil(() -> result.get() != null);
        assertTrue(result.get().toString(), result.get().isSuccess());
        assertTrue(onMainThread.get());
        return result.get();
    }
}
