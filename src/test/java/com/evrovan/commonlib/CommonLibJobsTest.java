package com.evrovan.commonlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.booklib.StorageUtils;
import com.evrovan.booklib.net.FileDownloader;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.net.progress.ProgressListener;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.webview.WebViewJsBridge;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.GET;
import retrofit2.http.Query;
import stubserver.StubServer;

/** CM2 to CM6 through the common library, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without the app's start
public class CommonLibJobsTest {

    interface Uploads {
        @GET("pv.gif")
        Flowable<Found> find(@Query("event") String event);
    }

    public static class Found extends BaseModel {
        int count;
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static void post(String url, byte[] body, String type) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(type), body)).build()).execute().close();
    }

    @Test
    public void cm2_apiSubscriberGetsGoodAnswerAndErrorAnswer() throws Exception {
        post(server.base() + "/pv.gif", "cm2=7".getBytes(), "application/x-www-form-urlencoded");
        Uploads api = XApi.getInstance().getRetrofit("http://stats.example", true).create(Uploads.class);
        List<Object> results = new Vector<>();
        for (String event : new String[] {"cm2", "none"}) {
            api.find(event).compose(XApi.<Found>getFlowableScheduler()).subscribe(new ApiSubscriber<Found>() {
                @Override
                protected void onFail(NetError error) {
                    results.add(error);
                }

                @Override
                protected void onSuccess(Found found) {
                    results.add(found);
                }
            });
            waitUntil(() -> results.size() == (event.equals("cm2") ? 1 : 2));
        }
        assertEquals(1, ((Found) results.get(0)).count);
        NetError error = (NetError) results.get(1);
        assertEquals(4, error.getType());
        assertEquals(1, error.getApiException().getCode());
    }

    @Test
    public void cm3_fileDownloadReportsProgressAndSavesTheFile() throws Exception {
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        post(server.base() + "/files/book.zip", data, "application/octet-stream");
        new StorageUtils().init(RuntimeEnvironment.getApplication());
        List<Object> events = new Vector<>();
        FileDownloader.forBaseUrl(server.base() + "/").download(server.base() + "/files/book.zip", new ProgressListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(long current, long total) { events.add(current + "/" + total); }
            public void onComplete(File file) { events.add(file); }
            public void onError(Throwable e) { events.add(e); }
        });
        waitUntil(() -> !events.isEmpty() && !(events.get(events.size() - 1) instanceof String));
        assertEquals("start", events.get(0));
        assertTrue(events.contains("70000/70000"));
        assertArrayEquals(data, Files.readAllBytes(((File) events.get(events.size() - 1)).toPath()));
    }

    @Test
    public void cm4_rxBusDeliversOnTheMainThread_untilTheSubscriberIsRemoved() throws Exception {
        List<Thread> threads = new Vector<>();
        Disposable disposable = RxBus.getInstance().subscribe2(String.class, s -> threads.add(Thread.currentThread()), e -> { });
        RxBus.getInstance().addDisposable(this, disposable);
        waitUntil(() -> {
            Thread poster = new Thread(() -> RxBus.getInstance().post("书架已更新"));
            poster.start();
            poster.join();
            shadowOf(Looper.getMainLooper()).idle();
            return !threads.isEmpty();
        });
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
        RxBus.getInstance().removeDisposable(this);
        assertTrue(disposable.isDisposed());
    }

    @Test
    public void cm5_threadManagerWorksInBackgroundAndDeliversOnTheUiThread_serialInOrder() throws Exception {
        List<Object> seen = new Vector<>();
        ThreadManager.getInstance().getTaskPool().execute(new ThreadManager.BackgroundTask<Thread>() {
            public Thread doInBackground() { return Thread.currentThread(); }
            public void onResult(Thread worker) { seen.add(worker); seen.add(Thread.currentThread()); }
        });
        waitUntil(() -> seen.size() == 2);
        assertTrue(seen.get(0) != Looper.getMainLooper().getThread());
        assertEquals(Looper.getMainLooper().getThread(), seen.get(1));

        List<Integer> order = new Vector<>();
        for (int i = 0; i < 5; i++) {
            final int n = i;
            ThreadManager.getInstance().getSerialExecutor().execute(() -> {
                sleep(5 - n);
                order.add(n);
            });
        }
        waitUntil(() -> order.size() == 5);
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4), order);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void cm6_jsBridgeDispatchesTheMessageToItsHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewJsBridge bridge = new WebViewJsBridge(activity, new WebView(activity)) { };
        bridge.todetail(1, "not json");
        bridge.todetail(1, "{\"toast\":\"已加入书架\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
