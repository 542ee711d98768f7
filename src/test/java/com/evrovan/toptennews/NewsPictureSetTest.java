package com.evrovan.toptennews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.pickcollection.RelativePicsGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** NW7: a picture set from the stub server pages through its pictures, then shows its related sets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsPictureSetTest {
    @Test
    public void pictureSetPagesToRelatedSets() throws Exception {
        NewsTestSupport.startModule();
        String base = StubServer.shared().base();
        JSONObject item = new JSONObject().put("title", "图集").put("url", base + "/news/pics/14").put("source", "来源")
                .put("sourceid", "p14").put("contents", new JSONArray().put(new JSONObject()
                        .put("img", new JSONObject().put("image", base + "/news/img/14_0.png"))));
        OneNewsInfo info = NewsParserFactory.getInstance().parse("图集", item, "图集", 0);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DetailRouter.openDetail(list, info);
        Intent open = shadowOf(list).getNextStartedActivity();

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
    }
}
