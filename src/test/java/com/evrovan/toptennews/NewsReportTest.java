package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newsdata.RecycleNewsManager;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.adapter.NewsListAdapter;
import com.evrovan.toptennews.newslist.view.page.TTNSNewsListBasePage;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.defake.impl.HttpReportCallback;
import com.evrovan.toptennews.utils.defake.impl.LocationParamsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.NewsBackend;

/** NW14 recalled articles, NW15 pingbacks through the encrypting proxy, NW19 the anti-fraud report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsReportTest {

    @After
    public void forgetRecalls() {
        RecycleNewsManager.instance = null; // the JVM outlives the test's app
    }

    @Test
    public void nw14_recalledArticlesAreLeftOutOfChannel() throws Exception {
        NewsTestSupport.startModule();
        RecycleNewsManager.getInstance().fetchRecycleList(true); // what the poller runs
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        NewsContainerLayout container = (NewsContainerLayout) activity.findViewById(R.id.news_container);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        NewsTestSupport.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        // the third channel's tab (the app's news lists outlive a test, and other tests read the second)
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_selector)).getChildAt(0)).getChildAt(2).performClick();
        for (int i = 0; i < 60; i++) { // frames of the settling scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        List<String> urls = new ArrayList<>();
        NewsTestSupport.waitFor("the channel's first page", () -> {
            TTNSNewsListBasePage page = (TTNSNewsListBasePage) container.getCurrentView();
            ListView list = page == null ? null : (ListView) page.findViewById(R.id.news_listview);
            NewsListAdapter adapter = list == null ? null : (NewsListAdapter) unwrap(list);
            urls.clear();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                urls.add(adapter.getNewsItem(i).url);
            }
            return !urls.isEmpty();
        });
        // the ten newest articles but the two recalled ones
        assertEquals(8, urls.size());
        String article = System.getProperty("server.base") + "/news/article/";
        assertFalse(urls.toString(), urls.contains(article + "12") || urls.contains(article + "9"));
        assertTrue(urls.contains(article + "11"));
    }

    private static Object unwrap(ListView list) {
        return list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    @Test
    public void nw15_pingbackReachesServerThroughProxy() throws Exception {
        Application app = NewsTestSupport.startModule();
        PingbackExport.pingAppHide(37);
        String imei = "imei=" + DeviceUtils.getImei(app);
        NewsTestSupport.waitFor("the pingback", () -> NewsBackend.get().pingbacks().stream()
                .anyMatch(p -> p.contains("pv.gif") && p.contains("type=end") && p.contains("st=37") && p.contains(imei)));
    }

    @Test
    public void nw19_antiFraudReportPostsItsParameters() throws Exception {
        Application app = NewsTestSupport.startModule();
        StringBuilder report = new StringBuilder();
        for (Pair<String, String> param : new LocationParamsProvider().getParams()) {
            report.append(report.length() == 0 ? "" : "&").append(param.first).append('=').append(param.second);
        }
        assertTrue(new HttpReportCallback().report(1, report.toString()));
        assertTrue(NewsBackend.get().reports().contains(report.toString()));
        assertTrue(report.toString().contains("uuid=" + DeviceUtils.getUuid(app)));
    }
}
