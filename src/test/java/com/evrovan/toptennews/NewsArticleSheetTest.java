package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TTNSShareInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.newslist.view.page.NewsListPageFactory;
import com.evrovan.toptennews.newslist.view.page.TTNSNewsListBasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The article page's bottom sheet: font size and night mode, share, favourite; and the pages that list favourites and history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsArticleSheetTest {
    private static final String TITLE = "城市地铁新线路今日开通运营";

    /** Opens article 14, lets its page load and opens the sheet from the page's "more" button. */
    private static Dialog sheet(WebActivity activity) throws Exception {
        NewsTestSupport.loadArticle(activity);
        activity.findViewById(R.id.more_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String lastCall(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.detail_web_view)).getLastLoadedUrl();
    }

    /** NW9: a font size and night mode picked in the sheet go to the page, are saved, and later pages start in them. */
    @Test
    public void nw9FontSizeAndNightModeChangeThePageAndPersist() throws Exception {
        Application app = NewsTestSupport.startModule();
        WebActivity activity = NewsTestSupport.openArticle();
        Dialog sheet = sheet(activity);
        sheet.findViewById(R.id.btn_font).performClick();
        sheet.findViewById(R.id.font_mode_large).performClick();
        assertEquals("javascript:YKSendMessage('fontsize', \"[25]\")", lastCall(activity));
        sheet.findViewById(R.id.is_night_mode).performClick();
        assertEquals("javascript:YKSendMessage('mode', '[\"night\"]')", lastCall(activity));

        SharedPreferences saved = app.getSharedPreferences("senewscfg", 0);
        assertEquals(SkinManager.FontMode.FONT_LARGE.ordinal(), saved.getInt("fontmode", -1));
        assertEquals(SkinManager.SkinMode.NIGHT_MODE.ordinal(), saved.getInt("skinmode", -1));
        WebView next = NewsTestSupport.openArticle().findViewById(R.id.detail_web_view);
        String startup = ((WebJsBridge) shadowOf(next).getJavascriptInterface("App")).getStartupParam(); // read by the page on load
        assertTrue(startup, startup.contains("&mode=night") && startup.contains("&fontsize=25"));
    }

    /** NW10: sharing from the sheet hands the article to the host's share screen. */
    @Test
    public void nw10ShareHandsArticleToHostShareIntent() throws Exception {
        NewsTestSupport.startModule();
        AppInitializer.enableStatistics = true; // the host shows the moments platform
        WebActivity activity = NewsTestSupport.openArticle();
        Dialog sheet = sheet(activity);
        sheet.findViewById(R.id.btn_pengyouquan).performClick(); // the share goes out once the sheet is gone
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrovan.ttns.share.ACTION_INFO", share.getAction());
        // what the host reads from the parcel: title, summary, url, image, platform
        Parcel parcel = Parcel.obtain();
        ((TTNSShareInfo) share.getParcelableExtra("ttns_share_key")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(TITLE, parcel.readString());
        parcel.readString();
        assertTrue(parcel.readString().endsWith("/news/article/14"));
        parcel.readString();
        assertEquals(2, parcel.readInt()); // moments
    }

    /** NW13: an article marked as favourite and a read article are listed on the favourites and history pages. */
    @Test
    public void nw13FavouriteAndReadArticleAreListedOnTheirPages() throws Exception {
        NewsTestSupport.startModule();
        WebActivity activity = NewsTestSupport.openArticle();
        sheet(activity).findViewById(R.id.addfav).performClick();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String list : new String[] {"__收藏__", "__阅读历史__"}) {
            TTNSNewsListBasePage page = NewsListPageFactory.createPage(host, list);
            page.setupPageSimple(host, new ChannelInfo(list, 0, list, list, ""), EnumActivityType.e_type_main);
            ListView rows = page.findViewById(R.id.news_listview);
            assertEquals(list, 1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            assertEquals(TITLE, ((OneNewsInfo) rows.getAdapter().getItem(rows.getHeaderViewsCount())).title);
        }
    }
}
