package com.evrovan.http;

import static com.evrovan.commonlib.CommonLibJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrovan.http.callback.FileCallback;
import com.evrovan.http.callback.StringCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** CM7: GET, POST string and file download through RequestHelper against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without the app's start
public class RequestHelperTest {

    private final OkHttpClient client = new OkHttpClient();
    private final List<Object> results = new Vector<>();

    private StringCallback strings() {
        return new StringCallback() {
            @Override
            public void onResponse(Object response, int id) {
                super.onResponse(response, id);
                results.add(response);
            }

            @Override
            public void onError(Call call, Throwable throwable) {
                super.onError(call, throwable);
                results.add(throwable);
            }
        };
    }

    @Test
    public void cm7_postStringThenGetItAndDownloadItAsAFile_missingFileFails() throws Exception {
        String url = StubServer.shared().base() + "/files/note.txt";
        RequestHelper.postString().setUrl(url).setContent("第一章").build(client).enqueue(strings(), null);
        waitUntil(() -> results.size() == 1);
        RequestHelper.get().setUrl(url).setParams(Collections.singletonMap("v", "1")).build(client).enqueue(strings(), null);
        waitUntil(() -> results.size() == 2);
        assertEquals("第一章", results.get(1));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        FileCallback file = new FileCallback() {
            {
                targetDir = dir.getPath();
                fileName = "note.txt";
            }

            @Override
            public void onResponse(Object response, int id) {
                results.add(response);
            }

            @Override
            public void onError(Call call, Throwable throwable) {
                super.onError(call, throwable);
                results.add(throwable);
            }
        };
        RequestHelper.get().setUrl(url).build(client).enqueue(file, null);
        waitUntil(() -> results.size() == 3);
        assertEquals("第一章", new String(Files.readAllBytes(((File) results.get(2)).toPath()), StandardCharsets.UTF_8));

        RequestHelper.get().setUrl(url + ".missing").build(client).enqueue(file, null);
        waitUntil(() -> results.size() == 4);
        assertTrue(results.get(3) instanceof java.io.IOException);
        assertFalse(new File(dir, "note.txt").exists());
    }
}
