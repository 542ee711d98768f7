package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.widget.ListView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newsdata.RecycleNewsManager;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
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

    /**
     * NW14: the recall list that the poller fetches (and stores, for the next start) takes the recalled articles out
     * of the channel that the home shows first. Only that channel is read: the feed asks the server at most once a second of the wall clock for all
     * channels together, so a second channel asked for right after the first would answer "too fast".
     */
    @Test
    public void nw14_recalledArticlesAreLeftOutOfChannel() throws Exception {
        NewsTestSupport.startModule();
        RecycleNewsManager.getInstance().fetchRecycleList(false); // what the poller runs
        RecycleNewsManager.instance = null; // the app starts again and reads the stored recalls back
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        NewsContainerLayout container = (NewsContainerLayout) activity.findViewById(R.id.news_container);
        List<String> urls = new ArrayList<>();
        NewsTestSupport.waitFor("the first channel's list", () -> {
            TTNSNewsListBasePage page = (TTNSNewsListBasePage) container.getCurrentView();
            ListView list = page == null ? null : (ListView) page.findViewById(R.id.news_listview);
            urls.clear();
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof OneNewsInfo) {
                    urls.add(((OneNewsInfo) list.getAdapter().getItem(i)).url);
                }
            }
            return !urls.isEmpty();
        });
        String article = System.getProperty("server.base") + "/news/article/";
        assertEquals(urls.toString(), 8, urls.size()); // the ten newest articles but the two recalled ones
        assertFalse(urls.toString(), urls.contains(article + "12") || urls.contains(article + "9"));
        assertTrue(urls.contains(article + "11"));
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
