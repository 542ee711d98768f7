package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.view.NewsItemRegistry;
import com.evrovan.toptennews.newsitem.view.NewsItemRenderer;
import com.evrovan.toptennews.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** NW16: a download ad's APK comes from the stub server, its md5 (the ad's sourceid) holds, and the installer is started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsApkDownloadTest {
    @Test
    public void adApkDownloadsAndInstalls() throws Exception {
        android.app.Application app = NewsTestSupport.startModule();
        String apk = StubServer.shared().base() + "/news/apk/com.example.game.apk";
        String md5;
        try (InputStream in = new URL(apk + ".md5").openStream()) {
            md5 = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        JSONObject ad = new JSONObject().put("title", "游戏").put("url", apk).put("source", "广告").put("sourceid", md5)
                .put("type", "ad0").put("durl", apk).put("pkg_name", "com.example.game").put("id", 7);
        OneNewsInfo info = NewsParserFactory.getInstance().parse("推荐", ad, "推荐", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemRenderer item = NewsItemRegistry.getInstance()
                .getItem(NewsDisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DOWNLOAD, NewsDisplayWrapperType.wrapper_none);
        View view = item.createView(activity, info, NewsDisplayWrapperType.wrapper_none, null);
        item.bindView(view, 0, info, null, true, NewsDisplayWrapperType.wrapper_none, null, null, null);
        ((BaseNewsItemViewHolder) view.getTag(R.id.view_holder)).extraInfoBar.titleText.performClick();

        AtomicReference<Intent> install = new AtomicReference<>();
        NewsTestSupport.waitFor("the installer", () -> {
            install.compareAndSet(null, shadowOf(app).getNextStartedActivity());
            return install.get() != null;
        });
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        File file = new File(install.get().getData().getPath());
        assertEquals(md5, FileUtils.computeMd5(file));
    }
}
