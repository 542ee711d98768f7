package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.wap.FeatureWebActivity;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newsdata.NewsDataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.NewsArticleBackend;
import stubserver.StubServer;

/** The article page: opening, its data through the JS bridge, and the actions on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsArticleTest {

    @Before
    public void start() throws Exception {
        NewsTestSupport.startModule();
    }

    /** The footer under the article: search words, like, ad, related news, dislike. */
    private static View footer(WebActivity activity) {
        ListView list = activity.getListView();
        return list.getAdapter().getView(0, null, list);
    }

    /** NW3: the page asks the bridge for the article; the bridge hands it the server's content. */
    @Test
    public void nw3ArticleOpensAndBridgeServesContent() throws Exception {
        WebActivity activity = NewsTestSupport.openArticle();
        WebView web = activity.findViewById(R.id.detail_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/local_pages/detail_page/index.html"));
        JSONObject info = NewsTestSupport.loadArticle(activity);
        assertEquals("城市地铁新线路今日开通运营", info.getString("title"));
        assertTrue(info.getString("content").contains("新华网"));
        // a link in the article loads in the same view; the page that comes gets no bridge
        String link = "http://news.example/a.html";
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, link);
        client.onPageStarted(web, link, null);
        assertFalse(((WebJsBridge) shadowOf(web).getJavascriptInterface("App")).SendMessage("requestData", "{\"status\":\"onStatus\"}", null));
    }

    /** NW3 for a tt-news article: its page's data request is served the same way. */
    @Test
    public void nw3TtNewsArticleBridgeServesContent() throws Exception {
        WebActivity activity = NewsTestSupport.openArticle(DetailActivity.NewsType.TT);
        assertEquals("城市地铁新线路今日开通运营", NewsTestSupport.loadArticle(activity).getString("title"));
    }

    /** NW4: the article's search-word link opens the tag search page; its ad opens the ad landing page. */
    @Test
    public void nw4TagSearchOpensNormalWebAndAdOpensFeatureWeb() throws Exception {
        WebActivity activity = NewsTestSupport.openArticle();
        Matcher link = Pattern.compile("href=\"(sogoutopten://tagsearch[^\"]+)\"")
                .matcher(NewsTestSupport.loadArticle(activity).getString("content"));
        assertTrue(link.find());
        WebView web = activity.findViewById(R.id.detail_web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), search.getComponent().getClassName());
        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, search).setup().get();
        String base = StubServer.shared().base();
        assertEquals(base + "/ttsearch?key=" + URLEncoder.encode("新华网", "UTF-8"),
                shadowOf((WebView) page.findViewById(R.id.normal_webview)).getLastLoadedUrl());

        ViewGroup ad = footer(activity).findViewById(R.id.news_commercial_container);
        ad.getChildAt(0).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureWebActivity.class.getName(), landing.getComponent().getClassName());
        FeatureWebActivity adPage = Robolectric.buildActivity(FeatureWebActivity.class, landing).setup().get();
        assertFalse(adPage.isFinishing());
        assertTrue(shadowOf((WebView) adPage.findViewById(R.id.normal_webview)).getLastLoadedUrl()
                .startsWith(base + "/news/article/13?ad=14&ml=-1"));
    }

    /** NW11: a dislike with a reason, given on the article page, reaches the server and takes the article out of its channel. */
    @Test
    public void nw11DislikeWithReasonReachesServerAndRemovesRow() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        NewsDataManager feed = NewsDataManager.getInstance();
        NewsTestSupport.waitFor("the channel's feed", () -> feed.getCategoryNewsCount("推荐") >= 10);
        int rows = feed.getCategoryNewsCount("推荐");
        OneNewsInfo news = feed.getNewsAt("推荐", 0);
        DetailRouter.openDetail(home, news);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        NewsTestSupport.loadArticle(activity);

        footer(activity).findViewById(R.id.unlike_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View reason = ((ViewGroup) dialog.findViewById(R.id.unlike_items_container_layout)).getChildAt(0);
        String chosen = ((TextView) reason.findViewById(R.id.item_content_text_view)).getText().toString();
        reason.performClick();
        dialog.findViewById(R.id.finish_text_view).performClick();
        activity.finish();

        assertEquals(rows - 1, feed.getCategoryNewsCount("推荐"));
        for (int i = 0; i < rows - 1; i++) {
            assertTrue(feed.getNewsAt("推荐", i) != news);
        }
        NewsTestSupport.waitFor("the dislike", () -> !NewsArticleBackend.get().bans().isEmpty());
        Map<String, String> ban = NewsArticleBackend.get().bans().get(0);
        assertEquals(news.url, ban.get("url"));
        assertEquals(chosen + ";", ban.get("rz"));
    }

    /** NW11 from a channel row: the dislike dialog sums up the row's two reasons and opens the complaint panel. */
    @Test
    public void nw11RowDislikeDialogSumsUpReasonsAndOpensComplaint() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        NewsDataManager feed = NewsDataManager.getInstance();
        NewsTestSupport.waitFor("the channel's feed", () -> feed.getCategoryNewsCount("推荐") >= 10);
        ListView list = (ListView) home.findViewById(R.id.news_listview);
        NewsTestSupport.waitFor("a row with a dislike button", () -> list.findViewById(R.id.news_ban_btn) != null);
        View row = list.findViewById(R.id.news_ban_btn);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        OneNewsInfo news = (OneNewsInfo) list.getItemAtPosition(list.getPositionForView(row));
        row.findViewById(R.id.news_ban_btn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(news.mListBanReason.get(0) + "、" + news.mListBanReason.get(1),
                ((TextView) dialog.findViewById(R.id.shield_news_tag_text_view)).getText().toString());
        dialog.findViewById(R.id.make_complaints_view).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.make_complaints_layout).getVisibility());
    }

    /** NW12: a like under the article reaches the server, which counts it, and the count shows. */
    @Test
    public void nw12LikeReachesServerAndCounts() throws Exception {
        WebActivity activity = NewsTestSupport.openArticle();
        NewsTestSupport.loadArticle(activity);
        ApproveView like = footer(activity).findViewById(R.id.article_approve_view);
        like.performClick();
        assertTrue(like.isChecked());
        assertEquals(1, like.getApprovedCnt());
        NewsTestSupport.waitFor("the like", () -> NewsArticleBackend.get().likes("d14") == 1);
    }
}
