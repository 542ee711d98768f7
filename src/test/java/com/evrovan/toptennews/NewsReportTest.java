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

/** NW15 pingbacks through the encrypting proxy, NW19 the anti-fraud report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsReportTest {

    @After
    public void forgetRecalls() {
        RecycleNewsManager.instance = null; // the JVM outlives the test's app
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
