package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.view.NewsLoadLayout;
import com.evrovan.toptennews.newslist.view.NewsRefreshLayout;
import com.evrovan.toptennews.newslist.view.page.TTNSNewsListBasePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** NW1 and NW2: the home's channel tabs and pages, and a channel's feed from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsHomeTest {
    private FragmentActivity activity;
    private NewsContainerLayout container;
    private ViewPager pager;

    @Before
    public void showHome() throws Exception {
        NewsTestSupport.startModule();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        container = (NewsContainerLayout) activity.findViewById(R.id.news_container);
        pager = (ViewPager) activity.findViewById(R.id.main_view_pager);
        NewsTestSupport.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    private ListView currentList() {
        TTNSNewsListBasePage page = (TTNSNewsListBasePage) container.getCurrentView();
        return page == null ? null : (ListView) page.findViewById(R.id.news_listview);
    }

    private int items() {
        ListView list = currentList();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /** A finger swipe from right to left over the channel pages. */
    private void swipeToNextChannel() throws Exception {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 15f);
        }
        pager.endFakeDrag();
        settle();
        assertEquals(1, pager.getCurrentItem());
    }

    /** Frames of the pager's settling scroll. */
    private void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void nw1_homeShowsChannelTabsAndSwipesBetweenChannelLists() throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_selector)).getChildAt(0);
        assertEquals(8, tabs.getChildCount());
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("推荐", MainGlobals.getCategory());

        swipeToNextChannel();
        NewsTestSupport.waitFor("second channel selected", () -> "头条".equals(MainGlobals.getCategory()));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(container.getCurrentView() instanceof TTNSNewsListBasePage);

        tabs.getChildAt(3).performClick();
        settle();
        NewsTestSupport.waitFor("tab click selects its channel", () -> "社会".equals(MainGlobals.getCategory()));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void nw2_refreshAndLoadMoreFillChannelWithSeveralDisplayTypes() throws Exception {
        Thread.sleep(1000); // the first channel has just asked: the feed asks at most once a second of the wall clock
        swipeToNextChannel();
        NewsTestSupport.waitFor("first page of the channel", () -> items() >= 10);
        assertEquals(10, items());
        ListView list = currentList();
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < items(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
            list.getAdapter().getView(i, null, list);
        }
        assertTrue("display types " + types, types.size() >= 4);

        NewsLoadLayout loadLayout = (NewsLoadLayout) container.getCurrentView().findViewById(R.id.layout_load);
        Thread.sleep(1000); // the feed asks at most once a second of the wall clock, which idleFor does not move
        loadLayout.performLoadMore();
        NewsTestSupport.waitFor("more items", () -> items() == 14);

        NewsRefreshLayout refresh = (NewsRefreshLayout) container.getCurrentView().findViewById(R.id.layout_refresh);
        Thread.sleep(1000);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_selector)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue("tapping the shown channel's tab refreshes it", refresh.isRefreshing());
        NewsTestSupport.waitFor("the refresh's answer", () -> !refresh.isRefreshing());
        assertEquals("nothing newer: no article repeated", 14, items());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the header closes
        long t = SystemClock.uptimeMillis(); // a short pull that goes back up before the finger lifts
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 136}, {MotionEvent.ACTION_MOVE, 90}, {MotionEvent.ACTION_UP, 90}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        Thread.sleep(1000);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_selector)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue("after a short pull the tab refreshes again", refresh.isRefreshing());
    }
}
