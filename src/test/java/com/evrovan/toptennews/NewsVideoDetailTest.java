package com.evrovan.toptennews;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** NW5: a video item opens VideoDetailActivity, whose player is handed the stub server's video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsVideoDetailTest {
    @Test
    public void videoItemPlaysInDetail() throws Exception {
        android.app.Application app = NewsTestSupport.startModule();
        String video = StubServer.shared().base() + "/news/video/7.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        JSONObject item = new JSONObject().put("title", "视频一").put("url", StubServer.shared().base() + "/news/article/7")
                .put("source", "来源").put("sourceid", "s7").put("style", "video").put("video_url", video).put("video_time", "00:05");
        OneNewsInfo info = NewsParserFactory.getInstance().parse("视频_推荐", item, "视频_推荐", 0);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DetailRouter.openDetail(list, info);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(shadow));
        Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        NewsTestSupport.waitFor("the player's data source", () -> player.get() != null && player.get().getDataSource() != null);
        assertEquals(DataSource.toDataSource(video), player.get().getDataSource());
    }
}
