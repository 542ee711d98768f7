/*
 * Base activity that hosts one video player floating over a list, placed by margins that match the
 * list item the video is bound to. bindView measures the item's offset from the content root and
 * stores left, top and bottom margins per key. Margins are applied only for the current key, and
 * only when they changed. Fullscreen zeroes the margins and frees the wrapper's fixed layout;
 * hideLoadingView re-fixes it and restores the current key's stored margins. createDelegate builds
 * the presenter in view mode 1, or returns null when the layout has no player_root.
 */
package com.evrovan.toptennews.detail.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.NewsItemCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.ui.activity.TTNSBaseActivity;
import com.evrovan.toptennews.base.ui.viewgroup.AbsolutePosFrameLayoutWrapper;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarUtils;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.video.impl.ListVideoController;
import com.evrovan.toptennews.video.impl.VideoOrientationHandler;
import com.evrovan.toptennews.video.impl.VideoPresenter;
import com.evrovan.toptennews.video.impl.VideoViewImpl;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.view.VideoPlayerHost;
import com.evrovan.toptennews.video.view.VideoStateListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class VideoPlayableActivity extends TTNSBaseActivity
        implements VideoPlayerHost {

    private static final String TAG = VideoPlayableActivity.class.getSimpleName();
    protected VideoPresenter videoPresenter;
    protected boolean isFullscreen;

    View playerRoot;
    protected AbsolutePosFrameLayoutWrapper videoWrapper;
    ViewGroup playerParent;
    /**
     * Receives configuration changes from onConfigurationChanged; null when createDelegate found
     * no player root.
     */
    VideoOrientationHandler videoController;

    /**
     * The key of the item last passed to bindView; storeMargins applies margins at once only for
     * this key.
     */
    private String currentKey = "";

    /**
     * One margin set per bound key, kept only from normal-mode measurements.
     */
    private Map<String, MarginConfig> marginsByKey = new HashMap();

    private static class MarginConfig {
        @Override
        public boolean equals(Object o) {
            // Two configs are equal when all three margins match; the right margin is not stored.
            if (o == null || !(o instanceof MarginConfig)) {
                return false;
            }

            return (leftMargin == ((MarginConfig)o).leftMargin
                    && topMargin == ((MarginConfig)o).topMargin
                    && bottomMargin == ((MarginConfig)o).bottomMargin);
        }

        public boolean matchesMargins(int left, int top, int bottom) {
            return leftMargin == left && topMargin == top && bottomMargin == bottom;
        }

        public int leftMargin;
        public int topMargin;
        public int bottomMargin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is looked up after super.onCreate, which the margin methods below depend on.
        videoWrapper = (AbsolutePosFrameLayoutWrapper)findViewById(R.id.list_video_wrapper);
        isFullscreen = false;
    }

    protected void setWrapperMargins(int left, int top, int bottom) {
        ViewGroup.LayoutParams params = videoWrapper.getLayoutParams();
        // Existing margin params are edited in place. Other params are copied into new
        // MarginLayoutParams and set, and the right margin is left at its copied default.
        if(params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = left;
            ((ViewGroup.MarginLayoutParams) params).topMargin = top;
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottom;
        } else {
            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(params);
            margins.leftMargin = left;
            margins.topMargin = top;
            margins.bottomMargin = bottom;
            videoWrapper.setLayoutParams(margins);
        }
        videoWrapper.requestLayout();
    }

    private void storeMargins(String key, int left, int top, int bottom) {
        // Set margins only if it is in normal mode.
        if(!isFullscreen && key != null) {
            MarginConfig storedConfig = marginsByKey.get(key);
            boolean isNewConfig = false;

            if(storedConfig == null) {
                storedConfig = new MarginConfig();
                storedConfig.leftMargin = left;
                storedConfig.topMargin = top;
                storedConfig.bottomMargin = bottom;
                marginsByKey.put(key, storedConfig);
                isNewConfig = true;

            } else if (!storedConfig.matchesMargins(left, top, bottom)) {
                storedConfig.leftMargin = left;
                storedConfig.topMargin = top;
                storedConfig.bottomMargin = bottom;
                isNewConfig = true;
            }

            // Re-applies only for the current key and only when the values changed. Binding the
            // same item again at the same spot causes no relayout.
            if (key.equals(currentKey) && isNewConfig) {
                setWrapperMargins(left, top, bottom);
            }
        }
    }

    private void restoreMargins() {
        // Nothing happens when the current key has never been stored.
        MarginConfig config = marginsByKey.get(currentKey);
        if (config != null) {
            setWrapperMargins(config.leftMargin, config.topMargin, config.bottomMargin);
        }
    }

    @Override
    public void initViews() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.hideNavigationBar(this);

        // Fullscreen pins the wrapper to the parent's edges and turns off fixed positioning.
        setWrapperMargins(0,0,0);
        videoWrapper.setFixedLayoutEnabled(false);

        videoPresenter.getVideoView().getControllerView().setMaxProgress(3);

        isFullscreen = true;
    }

    @Override
    public void showLoadingView() {
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.hideNavigationBar(this);

        setWrapperMargins(0,0,0);
        videoWrapper.setFixedLayoutEnabled(false);

        // Change to fullscreen mode
        videoPresenter.getVideoView().getControllerView().setMaxProgress(3);
        isFullscreen = true;
    }

    @Override
    public void hideLoadingView() {
        StatusBarUtils.showStatusBar(this);
        StatusBarUtils.showNavigationBar(this);

        videoWrapper.setFixedLayoutEnabled(true);
        restoreMargins();

        // Change back to normal screen
        videoPresenter.getVideoView().getControllerView().setMaxProgress(1);
        videoPresenter.getVideoView().setControllerVisible(false);

        isFullscreen = false;
    }

    @Override
    public void setPageMode(int pageMode) {
        // Mode 1 posts a PositionAdjustEvent carrying the current video info; other modes do
        // nothing.
        if(pageMode == 1) {
            ListVideoController.PositionAdjustEvent event = new ListVideoController.PositionAdjustEvent();
            event.videoInfo = videoPresenter.getVideoInfo();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(videoController != null) {
            videoController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public VideoPresenter getVideoViewHelper() { return videoPresenter; }

    /** The container of the list videos' player (list_video_wrapper). */
    public AbsolutePosFrameLayoutWrapper getVideoWrapper() {
        return videoWrapper;
    }

    @Override
    public void setupWindow() {

    }

    @Override
    protected LifecycleHelper createDelegate() {
        playerRoot = findViewById(R.id.player_root);
        // Without player_root the activity has no presenter; videoPresenter and videoController
        // stay null.
        if(playerRoot == null)
            return null;
        playerParent = (ViewGroup)playerRoot.getParent();
        videoController = new VideoOrientationHandler(this);
        VideoViewImpl videoView = new VideoViewImpl(playerRoot, videoController, new VideoStateListener() {
            @Override
            public void onProgressChanged(VideoSource videoSource, int index) {
                // A null source is ignored. Otherwise indices 0 to 4 map to five share button ids,
                // each sent with action 4. This happens only when the concrete activity implements
                // NewsItemCallback.
                if(videoSource == null) {
                    return;
                }
                OneNewsVideoInfo videoInfo = videoSource.getVideoInfo();
                // Map the share target index to its share button
                if(VideoPlayableActivity.this instanceof NewsItemCallback) {
                    if(index == 1) {
                        ((NewsItemCallback)VideoPlayableActivity.this).onNewsItemAction(videoInfo, R.id.btn_weixinpengyou, 4);
                    }
                    else if(index == 2) {
                        ((NewsItemCallback)VideoPlayableActivity.this).onNewsItemAction(videoInfo, R.id.btn_pengyouquan, 4);
                    }
                    else if(index == 3) {
                        ((NewsItemCallback)VideoPlayableActivity.this).onNewsItemAction(videoInfo, R.id.btn_qq, 4);
                    }
                    else if(index == 4) {
                        ((NewsItemCallback)VideoPlayableActivity.this).onNewsItemAction(videoInfo, R.id.btn_qzone, 4);
                    }
                    else if(index == 0){
                        ((NewsItemCallback)VideoPlayableActivity.this).onNewsItemAction(videoInfo, R.id.btn_weibo, 4);
                    }
                }

            }
        });
        // No delay, unlike the detail page's 400.
        videoPresenter = new VideoPresenter(videoView, this, 0L, new VideoPingbackReporter(), 1);
        videoPresenter.setViewMode(1);
        return videoPresenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void bindView(String key, View view) {

        String newKey = key;
        // The key becomes current even when view is null, so a later restoreMargins uses whatever
        // was stored for it.
        currentKey = newKey;
        int left = 0, top = 0, bottom = 0;
        if(view == null)
            return;

        int[] location = new int[2];
        View contentView = null;
        try {
            // Any failure in finding the content root's first child leaves contentView null, and
            // nothing is measured.
            contentView = ((ViewGroup)view.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        } catch (Throwable e) {
            // ignore exception
        }
        if(contentView != null) {
            contentView.getLocationOnScreen(location);
            int offsetX = location[0];
            int offsetY = location[1];
            int parentHeight = contentView.getHeight();
            view.getLocationOnScreen(location);
            left = location[0] - offsetX;
            top = location[1] - offsetY;
            // Bottom is the gap from the item's lower edge to the content's lower edge. For
            // example, content at y=50 with height 1000 and an item at y=300 with height 200 give
            // top 250 and bottom 550.
            bottom = offsetY + parentHeight - location[1] - view.getHeight();
            Logger.d(TAG, String.format("newscontainer layout raletive parent : (%d, %d, %d)",
                    left, top, bottom));

            storeMargins(newKey, left, top, bottom);
        }
    }
}
