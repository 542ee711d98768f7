package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** NW6: in the video channel of the module's main screen, a tapped video plays in place, over its list item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsListVideoTest {
    @Test
    public void nw6_videoInListPlaysInPlace() throws Exception {
        android.app.Application app = NewsTestSupport.startModule();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String video = StubServer.shared().base() + "/news/video/14.mp4"; // the newest item's
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(shadow));

        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        NewsContainerLayout container = (NewsContainerLayout) activity.findViewById(R.id.news_container);
        NewsTestSupport.waitFor("the first channel's list", () -> list(container) != null && list(container).getChildCount() > 1);
        Thread.sleep(1000); // the feed asks at most once a second of the wall clock, for all channels together
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_selector)).getChildAt(0)).getChildAt(7).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        for (int i = 0; i < 60; i++) { // frames of the settling scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertTrue(container.getCurrentView() instanceof NewsListVideoPage);
        NewsTestSupport.waitFor("the video channel's list", () -> item(container) != null);

        View item = item(container);
        item.findViewById(R.id.img_area).performClick();
        NewsTestSupport.waitFor("the player's video", () -> player.get() != null && player.get().getDataSource() != null);
        assertEquals(DataSource.toDataSource(video), player.get().getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_video_wrapper).getVisibility());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.img_area).getVisibility()); // the player covers the item
        int[] list = new int[2], root = new int[2];
        container.getLocationOnScreen(list);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLocationOnScreen(root);
        assertTrue("the channel tabs sit above the list", list[1] > root[1]);
        assertEquals("the player's frame starts where the list does", list[1] - root[1],
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.list_video_wrapper).getLayoutParams()).topMargin);
    }

    /** The first video item shown. */
    private static View item(NewsContainerLayout container) {
        ListView list = list(container);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag(R.id.news_list_item_tag_info) instanceof OneNewsVideoInfo) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ListView list(NewsContainerLayout container) {
        View page = container.getCurrentView();
        return page == null ? null : (ListView) page.findViewById(R.id.news_listview);
    }
}
