package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.cloudconfig.CloudConfigManager;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.main.AppConfigBuilder;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.AppPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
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
        // a test is a new process for the app, but the JVM keeps the cloud config store and the
        // skin preferences of the previous test's application: drop them so that they open this
        // application's preferences
        for (Class<?> holder : new Class<?>[] {CloudConfigManager.class, AppPrefs.class}) {
            Field store = holder.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        }
        // nor do the previous test's screens still listen for skin changes
        Field skinListeners = SkinManager.class.getDeclaredField("listeners");
        skinListeners.setAccessible(true);
        ((java.util.Set<?>) skinListeners.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        AppInitializer.init2(new AppConfigBuilder().appId("test").context(app).enableCrashReport(false)
                .enableDiskCache(false).enableStatistics(false).enableAds(false).enableUpdate(false).build());
        return app;
    }

    /** Opens article 14 from a host activity as a click on its feed item does. */
    static WebActivity openArticle() throws Exception {
        return openArticle(DetailActivity.NewsType.YK);
    }

    /** The same, for a news item of the given type (the router opens every item as YK). */
    static WebActivity openArticle(DetailActivity.NewsType type) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo news = NewsDataManager.parseNewsInfo("推荐", new JSONObject().put("title", "城市地铁新线路今日开通运营")
                .put("url", StubServer.shared().base() + "/news/article/14").put("doc_id", "d14").put("source", "新华网"));
        DetailRouter.openDetail(host, news);
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra("news_type", type.ordinal());
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** What the article page does on load: asks the bridge for the article, shows it and says so; answers the article. */
    static JSONObject loadArticle(WebActivity activity) throws Exception {
        WebView web = activity.findViewById(R.id.detail_web_view);
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("App");
        bridge.SendMessage("requestData", "{\"status\":\"onStatus\"}");
        waitFor("the finish status", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("finish"));
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:onStatus("));
        String status = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
        JSONObject info = new JSONObject(bridge.getData(new JSONObject(status).getString("key")));
        bridge.SendMessage("notifyDataLoaded", "");
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /** Runs the main looper until the condition holds (background work and HTTP answers arrive). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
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
