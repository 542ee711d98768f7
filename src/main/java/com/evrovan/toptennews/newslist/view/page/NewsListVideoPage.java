/*
 * Video news page that can play items in place through a ListVideoController and acts as the
 * locator that finds and toggles each item's cover view. The controller is created in
 * setupPageSimple only when the host is a VideoPlayableActivity with a video view helper. Without
 * the controller, playVideo returns false and the stop and resume calls do nothing. Playback is
 * stopped before the list reloads, after scrolling to the top, on recycle and when the page is
 * detached from the window.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.category.VideoTipController;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.newsitem.view.VideoNewsItem.VideoHolder;
import com.evrovan.toptennews.video.impl.ListVideoController;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.VideoItemLocator;

import org.greenrobot.eventbus.EventBus;

public class NewsListVideoPage extends TTNSNewsListBasePage implements VideoItemLocator {
    private ListVideoController videoPresenter;
    private int pageHashCode;
    public NewsListVideoPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListVideoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListVideoPage(Context context) {
        super(context);
    }

    private void trackBigImageVideo() {
        // Notifies the video tip controller only when the category name equals one fixed string; a
        // null category skips the check.
        if (this.category != null && "\u5927\u56fe\u89c6\u9891".equals(category.getName())) {
            VideoTipController.getInstance().notifyVideoSwitched();
        }
    }

    @Override
    protected void onRefreshRequested() {
        trackBigImageVideo();
    }

    private void stopVideoPlayback() {
        // Keeps the play history (true), while recycle passes false.
        stopVideo(true, IVideoPlayer.StopReason.PageClose);
    }

    @Override
    public void refreshListData() {
        // Stops playback before the base replaces the list data that the playing item belongs to.
        stopVideoPlayback();
        super.refreshListData();
    }

    @Override
    public void refreshToTop() {
        super.refreshToTop();
        stopVideoPlayback();
    }

    @Override
    public void setViewVisible(View view, boolean visible) {
        VideoHolder.setCoverVisibility(view, visible);
    }

    @Override
    public View wrapView(View view) {
        return VideoHolder.getCover(view);
    }

    @Override
    public void setupPageSimple(Activity hostActivity, ChannelInfo channelInfo, EnumActivityType activityType) {
        super.setupPageSimple(hostActivity, channelInfo, activityType);
        pageHashCode = hashCode();
        // The host that holds a list player (the module's main screen) plays this page's videos in place.
        if (videoPresenter == null && hostActivity instanceof VideoPlayableActivity
                && ((VideoPlayableActivity) hostActivity).getVideoViewHelper() != null) {
            // The null check means only the first qualifying setup creates the controller, and
            // later setups keep it.
            VideoPlayableActivity host = (VideoPlayableActivity) hostActivity;
            videoPresenter = new ListVideoController(this, host.getVideoWrapper(), host.getVideoViewHelper());
        }
    }

    /**
     * Plays the item's video in place; false when this page has no list player (then the video
     * opens in its detail page).
     */
    public boolean playVideo(View itemView, OneNewsVideoInfo videoInfo) {
        if (videoPresenter == null) {
            return false;
        }
        videoPresenter.playVideo(itemView, videoInfo);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPresenter != null) {
            videoPresenter.onDetachedFromWindow();
        }
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onNewsItemClick(OneNewsInfo newsInfo, View view) {
        // Do nothing
    }

    public void resumeVideoPlayer() {
        if (videoPresenter != null) {
            videoPresenter.putVideoOnPosition();
        }
    }

    public void stopVideo(boolean keepHistory, IVideoPlayer.StopReason reason) {
        if (videoPresenter != null) {
            videoPresenter.stopPlay(keepHistory, reason);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Passes false for keepHistory, unlike the other stops, which keep it.
        stopVideo(false, IVideoPlayer.StopReason.PageClose);
    }

}
