package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.web.PicturePagerActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** NW8: an article's picture opens in the zoomed viewer, which saves it to the phone's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsImageSaveTest {
    @Test
    public void nw8_articleImageOpensZoomedAndSaves() throws Exception {
        NewsTestSupport.startModule();
        String base = StubServer.shared().base();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo news = new OneNewsInfo();
        news.url = base + "/news/article/11";
        news.docID = "d11";
        news.label_local = "推荐";
        DetailRouter.openDetail(host, news);
        WebActivity article = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = article.findViewById(R.id.detail_web_view);
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("App");
        // what the page does: it asks for the article, then for the file of its second picture, then the picture is tapped
        bridge.SendMessage("requestData", "{\"status\":\"onStatus\"}");
        NewsTestSupport.waitFor("the article's pictures", () -> article.getJsonArray() != null && article.getJsonArray().length() == 3);
        String image = base + "/news/img/11_1.png";
        bridge.SendMessage("requestFile", "{\"status\":\"onFile\",\"url\":\"" + image + "\"}");
        NewsTestSupport.waitFor("the picture's file", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"status\":\"finish\""));
        bridge.SendMessage("onClickImage", "{\"url\":\"" + image + "\",\"pos\":[10,200,110,280]}");
        NewsTestSupport.waitFor("the viewer", () -> shadowOf(article).peekNextStartedActivity() != null);

        Intent open = shadowOf(article).getNextStartedActivity();
        assertEquals(PicturePagerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("animate", false)); // zooms in from the picture's place on the page
        PicturePagerActivity viewer = Robolectric.buildActivity(PicturePagerActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.picture_pager)).getCurrentItem());
        viewer.findViewById(R.id.save_pic).performClick();
        NewsTestSupport.waitFor("the saved toast", () -> ShadowToast.getLatestToast() != null && "已保存至手机".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_text_view)).getText().toString()));
        File[] saved = FileUtils.getPicsDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
    }
}
