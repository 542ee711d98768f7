package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.pickcollection.RelativePicsGroup;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newsdata.NewsDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NW7: a picture set of the 图集 channel's feed pages through its pictures, then shows its related sets; a second set opens over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsPictureSetTest {
    @Test
    public void pictureSetPagesToRelatedSets() throws Exception {
        NewsTestSupport.startModule();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        NewsDataManager feed = NewsDataManager.getInstance();
        NewsTestSupport.waitFor("the first channel's feed", () -> feed.getCategoryNewsCount("推荐") >= 10);
        Thread.sleep(1000); // the feed asks at most once a second
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.category_selector)).getChildAt(0)).getChildAt(6).performClick();
        ViewPager channels = (ViewPager) home.findViewById(R.id.main_view_pager);
        NewsTestSupport.waitFor("the 图集 feed", () -> { // frames of the pager's scroll to the channel, then its feed
            channels.computeScroll();
            return feed.getCategoryNewsCount("图集") >= 10;
        });
        OneNewsPicInfo set = (OneNewsPicInfo) feed.getNewsAt("图集", 0);
        assertEquals(3, set.mlist.size()); // its row shows "3张"
        DetailRouter.openDetail(home, set);
        Intent open = shadowOf(home).getNextStartedActivity();

        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.vp);
        NewsTestSupport.waitFor("the set's pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3, false);
        NewsTestSupport.waitFor("the related sets", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof RelativePicsGroup) {
                    return pager.getCurrentItem() == 3;
                }
            }
            return false;
        });

        // a second set opened over this one gets its own pictures, and this one stays on its page
        DetailRouter.openDetail(home, feed.getNewsAt("图集", 1));
        PicturesActivity second = Robolectric.buildActivity(PicturesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager secondPager = (ViewPager) second.findViewById(R.id.vp);
        NewsTestSupport.waitFor("the second set's pages", () -> secondPager.getAdapter() != null && secondPager.getAdapter().getCount() == 4);
        assertEquals(3, pager.getCurrentItem());
    }
}
