/*
 * Keeps one inline video player laid over the list item whose video is playing. playVideo records
 * the item view and its info, makes a new play token and hands it to the presenter; from then on
 * EventBus events, delivered on the main thread, drive the rest. A play result that matches the
 * token either shows the container and moves it over the item or stops playback, a position-adjust
 * request moves it again, and a delete event stops it. currentView, currentVideoInfo and
 * currentPlayToken are the shared state that stopPlay clears. The constructor registers on the
 * default bus, so onDetachedFromWindow must be called to unregister.
 */
package com.evrovan.toptennews.video.impl;

import android.graphics.Rect;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.ui.viewgroup.AbsolutePosFrameLayoutWrapper;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.event.DeleteVideoEvent;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.impl.state.VideoPlayResultEvent;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.VideoItemLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListVideoController {

    private static final String TAG = ListVideoController.class.getSimpleName();

    /**
     * Compared by identity in onVideoPlayResult, so results for a replaced or stopped video are
     * ignored; null means nothing is started.
     */
    private VideoSource currentPlayToken;
    private View currentView;
    private VideoPresenter playerController;
    private VideoItemLocator viewLocator;
    private AbsolutePosFrameLayoutWrapper containerLayout;
    private boolean isVideoPlaying;
    private OneNewsVideoInfo currentVideoInfo;
    /**
     * Reused on every layout pass instead of allocating; lastViewRect keeps the last measured item
     * bounds for when the item cannot be measured.
     */
    private Rect containerRect;
    private Rect viewRect;
    private Rect lastViewRect;

    /**
     * The list page locates and covers its items; the player (its presenter) shows in the host's
     * container, which is put over the item that plays.
     */
    public ListVideoController(VideoItemLocator viewLocator, AbsolutePosFrameLayoutWrapper containerLayout,
                               VideoPresenter playerController) {
        this.viewLocator = viewLocator;
        this.containerLayout = containerLayout;
        this.playerController = playerController;
        EventBus.getDefault().register(this);
    }

    /**
     * Plays the video of a list item in place: a video already playing stops first, and the play
     * result (onVideoPlayResult) puts the player over the item.
     */
    public void playVideo(View itemView, OneNewsVideoInfo videoInfo) {
        // Stopping first shows the old item again and clears its state before the new item's
        // values are written.
        if (currentPlayToken != null) {
            stopPlay(false, IVideoPlayer.StopReason.StopToPlayNext);
        }
        currentView = itemView;
        currentVideoInfo = videoInfo;
        isVideoPlaying = true;
        // A fresh token object per call, so a late result for the previous video fails the
        // identity check.
        currentPlayToken = new CommonVideoSource(videoInfo, CommonVideoSource.PlayPage.List,
                IVideoPlayer.StartReason.UserClick, false);
        playerController.playVideo(currentPlayToken);
    }

    public void onDetachedFromWindow() {
        Logger.d(TAG, " videolist onDetachedFromWindow");
        // Without this the default bus keeps a reference to this controller and keeps delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    private Rect getContainerRect() {
        if (containerRect == null) {
            containerRect = new Rect();
        }
        // getLocationOnScreen writes x into index 0 and y into index 1.
        final int[] coor = {0, 0};
        containerLayout.getLocationOnScreen(coor);
        containerRect.left = coor[0];
        containerRect.top = coor[1];
        containerRect.right = containerRect.left + containerLayout.getWidth();
        containerRect.bottom = containerRect.top + containerLayout.getHeight();
        return containerRect;
    }

    private Rect getViewRect(final View view) {
        if (viewRect == null) {
            viewRect = new Rect();
            lastViewRect = new Rect();
        }

        // Returns the last known bounds, so the caller keeps the previous position rather than
        // failing.
        if (view == null) {
            return lastViewRect;
        }
        
        View wrappedView = viewLocator.wrapView(view);
        if (wrappedView == null) {
            return lastViewRect;
        }

        final int[] coor = {0, 0};
        wrappedView.getLocationOnScreen(coor);
        viewRect.left = coor[0];
        viewRect.top = coor[1];
        viewRect.right = viewRect.left + wrappedView.getWidth();
        viewRect.bottom = viewRect.top + wrappedView.getHeight();
        // Copied, not aliased, so later writes to viewRect do not change the fallback.
        lastViewRect.set(viewRect);
        return viewRect;
    }

    // Moves the player container over the list item of the current video;
    // stops playback when the item no longer shows that video.
    public void putVideoOnPosition() {
        if (currentView == null || currentVideoInfo == null) {
            return;
        }

        try {
            boolean videoValid = false;
            Object viewVideoInfo = currentView.getTag(R.id.news_list_item_tag_info);
            if (viewVideoInfo != null && viewVideoInfo instanceof OneNewsVideoInfo) {
                OneNewsVideoInfo videoInfo = (OneNewsVideoInfo) viewVideoInfo;
                // The list recycles item views, so the tag may now belong to another news item;
                // only the same instance is positioned.
                if (videoInfo == currentVideoInfo) {
                    Rect viewRect = getViewRect(currentView);
                    Rect containerRect = getContainerRect();

                    // Item bounds are turned into container-local coordinates: container at screen
                    // (0,200) and item at (0,500) sized 1080x600 give bounds (0,300,1080,900).
                    if (Rect.intersects(containerRect, viewRect)) {
                        containerLayout.setFixedBounds(viewRect.left - containerRect.left,
                                viewRect.top - containerRect.top, viewRect.left - containerRect.left
                                        + viewRect.width(), viewRect.top - containerRect.top
                                        + viewRect.height());
                        videoValid = true;
                    }
                }

                // A matching URL keeps playback even if the item is off screen or holds a
                // different info object, so playback stops only when the tagged item now carries
                // another URL; a tag that is not video info changes nothing.
                videoValid = videoInfo.video_url.equals(currentVideoInfo.video_url) || videoValid;
                if (!videoValid) {
                    Logger.d("handy", "stopplaycurrent : videoValid");
                    stopPlay(false, IVideoPlayer.StopReason.PageClose);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter is stopped and the token cleared even when no item is tracked; the item is
     * shown again only when one was.
     */
    public void stopPlay(boolean savePosition, IVideoPlayer.StopReason reason) {
        playerController.stopPlayback(reason);
        currentPlayToken = null;
        hideContainer();
        if (currentView != null) {
            viewLocator.setViewVisible(currentView, true);
            currentView = null;
            currentVideoInfo = null;
            isVideoPlaying = false;
        }
    }

    /**
     * Hides the item under the player, which now covers it; called only after the container has
     * been positioned.
     */
    private void restoreCurrentView() {
        if (currentView != null) {
            viewLocator.setViewVisible(currentView, false);
        }
    }

    private void hideContainer() {
        containerLayout.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteVideoEvent event) {
        if (event.video != null) {
            Logger.d(TAG, "stopplaycurrent : EventDeleteVideo");
            stopPlay(false, IVideoPlayer.StopReason.PageClose);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayResult(VideoPlayResultEvent event) {
        if (event.video == currentPlayToken) {
            // autoPlay false ends the attempt and tears everything down with the StopPlayOnMobile
            // reason.
            if (event.autoPlay) {
                containerLayout.setVisibility(View.VISIBLE);
                Logger.d(TAG, "stopplaycurrent : EventVideoPlayResult putVideoOnPosition");
                putVideoOnPosition();
                restoreCurrentView();
            } else {
                Logger.d(TAG, "stopplaycurrent : EventVideoPlayResult stop");
                stopPlay(false, IVideoPlayer.StopReason.StopPlayOnMobile);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAdjustPlayerPos(final PositionAdjustEvent event) {
        if (event == null) {
            return;
        }

        // Repositions only while the container is shown over the same info instance and the player
        // is neither full screen nor in mini mode.
        if (containerLayout.isShown() && currentView != null && currentVideoInfo != null &&
                event.videoInfo == currentVideoInfo && !playerController.getVideoView().isFullScreen() &&
                !playerController.getVideoView().isMiniMode()) {

            Logger.d(TAG, "stopplaycurrent : EventRequestAdjustPlayerPos putVideoOnPosition");
            putVideoOnPosition();
        }
    }

    /**
     * Carries the info whose list item moved; matched by identity against the current video.
     */
    public static class PositionAdjustEvent {
        public OneNewsVideoInfo videoInfo;
    }

}
