/*
 * Opens the right detail screen for a tapped OneNewsInfo. openDetail chooses a route by article
 * type: videos go to VideoDetailActivity, picture collections go to PicturesActivity, and GIFs and
 * all other types go to a web screen built with WebActivityBuilder. The two activity routes hand
 * the article over through PendingNewsHolder, where the receiving screen picks it up, and pass
 * simple fields as intent extras. Both activity routes play the same slide-in transition after
 * starting.
 */
package com.evrovan.toptennews.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.detail.web.WebActivityBuilder;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.util.Calendar;
import java.util.Date;

public class DetailRouter {

    public static void openDetail(Activity activity, OneNewsInfo itemInfo) {
        // The video types are cast to OneNewsVideoInfo, so items of those types must be that
        // subclass, or a ClassCastException is thrown.
        switch (itemInfo.articleType) {
            case Video:
            case ADDownLoadVideo:
            case ADOpenVideo:
            case VideoInRecom:
                openVideoDetail(activity, (OneNewsVideoInfo) itemInfo);
                break;
            case PicCollection:
            case PicCollectionInToutiao:
                openPictures(activity, itemInfo);
            break;
            case Gif:
                openGifDetail(activity, itemInfo);
                break;
            default:
                openWebDetail(activity, itemInfo);
                break;
        }
    }

    /**
     * 启动视频详情页
     */
    public static void openVideoDetail(Activity currentActivity, OneNewsVideoInfo newsInfo) {

        Intent videoitent = new Intent(currentActivity, VideoDetailActivity.class);
        // CLEAR_TOP means that if a video detail is already in the task, the screens above it are
        // closed and it receives the intent, instead of a duplicate being stacked.
        videoitent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingNewsHolder.setPendingNewsInfo(newsInfo);
        videoitent.putExtra("sourceID", newsInfo.sourceID);
        videoitent.putExtra("url", newsInfo.url);
        videoitent.putExtra("subject", newsInfo.title);
        videoitent.putExtra("play_count", newsInfo.getPlayCountText());

        // When opened from another video detail, from_about is true and that page's original URL
        // is passed as refer.
        videoitent.putExtra("from_about", currentActivity instanceof VideoDetailActivity);
        videoitent.putExtra("disp_type", newsInfo.displayType.ordinal());

        // Only the first image is sent as the thumbnail, and only when the array is non-empty.
        if (newsInfo.imageUrl != null && newsInfo.imageUrl.length > 0) {
            videoitent.putExtra("video_thumb", newsInfo.imageUrl[0]);
        }
        if (currentActivity instanceof VideoDetailActivity) {
            videoitent.putExtra("refer", ((VideoDetailActivity) currentActivity).getOriginalUrl());
        }

        currentActivity.startActivity(videoitent);
        currentActivity.overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
    }

    private static void openPictures(Activity currentActivity, OneNewsInfo itemInfo) {
        Intent pictures = new Intent(currentActivity, PicturesActivity.class);
        PendingNewsHolder.setPendingNewsInfo(itemInfo);
        pictures.putExtra("url", itemInfo.url);
        // Always opens the collection at its first picture.
        pictures.putExtra("selectIdx", 0);
        pictures.putExtra("subject", itemInfo.title);
        pictures.putExtra("sourceID", itemInfo.sourceID);
        pictures.putExtra("news_bucket", itemInfo.topic);
        currentActivity.startActivity(pictures);
        currentActivity.overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
    }

    private static void openGifDetail(Context context, OneNewsInfo newsInfo) {
        String url = newsInfo.url;
        String title = newsInfo.source;
        // A null or empty URL is replaced by a fixed fallback address, so the web screen always
        // gets a URL.
        if (url == null || url.isEmpty()) {
            url = "http://www.portal.example";
        }

        WebActivityBuilder builder = new WebActivityBuilder()
                .setNewsInfo(newsInfo)
                .setDisplayType(newsInfo.displayType)
                .setUrl(url)
                .setTitle(title)
                .setSubject(newsInfo.title)
                .setWapUrl(newsInfo.wapUrl)
                .setSourceId(newsInfo.sourceID)
                .setUlaEnabled(true)
                .setTopic(newsInfo.topic)
                .setSource(newsInfo.source);

        Calendar newsTime = Calendar.getInstance();
        // publishTime is in seconds and is scaled to milliseconds; the string uses the device's
        // default time zone. Example: a time on 5 March at 09:07 gives 3-5 09:07. The month gets
        // plus one because Calendar months start at 0, and hour and minute are zero-padded while
        // month and day are not.
        newsTime.setTime(new Date(newsInfo.publishTime * 1000L));

        String time = String.format("%d-%d %02d:%02d", (newsTime.get(Calendar.MONTH) + 1), newsTime.get(Calendar.DATE)
                , newsTime.get(Calendar.HOUR_OF_DAY), newsTime.get(Calendar.MINUTE));
        builder.setTime(time).launch(context);
    }

    private static void openWebDetail(Context context, OneNewsInfo newsInfo) {
        String url = newsInfo.url;
        String title = newsInfo.source;
        if (url == null || url.isEmpty()) {
            url = "http://www.portal.example";
        }

        WebActivityBuilder builder = new WebActivityBuilder()
                .setNewsInfo(newsInfo)
                .setUrl(DeviceUtils.encodeUrl(url, "UTF-8"))
                .setTitle(title)
                .setSubject(newsInfo.title)
                .setWapUrl(newsInfo.wapUrl)
                .setSourceId(newsInfo.sourceID)
                .setTopic(newsInfo.topic);

        builder.setSource(newsInfo.source);
        builder.setTime(newsInfo.getRelativeTime());

        builder.launch(context);

    }
}
