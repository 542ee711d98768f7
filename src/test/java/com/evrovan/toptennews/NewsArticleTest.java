package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.NewsArticleBackend;
import stubserver.StubServer;

/** The article page: opening, its data through the JS bridge, and the actions on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsArticleTest {

    /** Opens article 14 from a host activity as a feed item click does. */
    private WebActivity open() throws Exception {
        NewsTestSupport.startModule();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo news = new OneNewsInfo();
        news.url = StubServer.shared().base() + "/news/article/14";
        news.title = "城市地铁新线路今日开通运营";
        news.docID = "d14";
        news.label_local = "推荐";
        DetailRouter.openDetail(host, news);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** NW3: the page asks the bridge for the article; the bridge hands it the server's content. */
    @Test
    public void nw3ArticleOpensAndBridgeServesContent() throws Exception {
        WebActivity activity = open();
        WebView web = activity.findViewById(R.id.detail_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/local_pages/detail_page/index.html"));
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("App");
        // what index.html does on load
        bridge.SendMessage("requestData", "{\"status\":\"onStatus\"}");
        NewsTestSupport.waitFor("the finish status", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("finish"));
        String call = shadowOf(web).getLastLoadedUrl();
        String status = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
        assertTrue(call.startsWith("javascript:onStatus("));
        JSONObject info = new JSONObject(bridge.getData(new JSONObject(status).getString("key")));
        assertEquals("城市地铁新线路今日开通运营", info.getString("title"));
        assertTrue(info.getString("content").contains("新华网"));
    }
}
