/*
 * Ties a video view to a player and drives both through the host's lifecycle. The constructor
 * builds the player and gives it the stats listener. onCreate attaches the player to the view,
 * then builds a VideoStateHandler and registers it as the player's state listener before init.
 * Later lifecycle calls are forwarded to the view. playVideo and stopPlayback move the view into
 * and out of full screen around the player, and onBackPressed decides whether back is consumed.
 */
package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.video.impl.state.VideoPlayResultEvent;
import com.evrovan.toptennews.video.api.VideoPlayerListener;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.IVideoView;

import org.greenrobot.eventbus.EventBus;

public class VideoPresenter extends LifecycleHelper {
    private final IVideoView videoView;
    private VideoStateHandler videoStateHandler;

    private Context context;

    //loading时间
    private long loadingDelay;

    //当前播放器
    protected IVideoPlayer player;

    /**
     * Passed to setMaxProgress in onCreate and starts at -1, so setViewMode must run before
     * onCreate for another value to reach the controller.
     */
    private int viewMode;

    /**
     * The listener passed as videoSource becomes the player's video source, which
     * VideoStateHandler later reads back to report timings.
     */
    public VideoPresenter(IVideoView videoView, Context context, long loadingDelay, VideoPlayerListener videoSource, int
            liveMode) {
        super(videoView);
        this.videoView = videoView;
        this.viewMode = -1;
        this.context = context;
        this.loadingDelay = loadingDelay;
        this.player = new VideoPlayerImpl(liveMode);
        this.player.setVideoSource(videoSource);
    }

    @Override
    public void onCreate(Intent savedInstanceState) {
        Logger.d("VideoDebug", "VideoPresenter create");
        super.onCreate(savedInstanceState);
        videoView.setPlayer(player);
        videoView.getControllerView().setMaxProgress(viewMode);
        // Built only after setPlayer and registered before init, so any state the player reports
        // from init already reaches the handler.
        videoStateHandler = new VideoStateHandler(videoView, new AudioFocusListener(player), player, loadingDelay);
        player.addStateListener(videoStateHandler);
        player.init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        Logger.d("VideoDebug", toString() + "VideoPresenter start");
        super.onStart();

        videoView.onStart();
    }

    @Override
    public void onResume() {
        Logger.d("VideoDebug", toString() + "VideoPresenter resume");
        super.onResume();
        getVideoView().onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        Logger.d("VideoDebug", toString() + "VideoPresenter onPause");
        super.onPause();
        videoView.onPause();
    }

    @Override
    public void onStop() {
        Logger.d("VideoDebug", toString() + "VideoPresenter onStop");
        super.onStop();
        videoView.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.d("VideoDebug", toString() + "VideoPresenter onDestroy");
        super.onDestroy();
        videoView.onDestroy();
    }

    /**
     * Swaps in the source, shows full screen with controls, marks the source current, then posts a
     * successful VideoPlayResultEvent on the default EventBus.
     */
    public void playVideo(VideoSource source) {
        player.replaceVideo(source);

        getVideoView().enterFullScreenMode();
        videoView.setControllerVisible(true);

        player.setCurrentVideo(source);
        EventBus.getDefault().post(new VideoPlayResultEvent(true, source));
    }

    /**
     * Reverses playVideo: the view is reset if full screen and controls are hidden, then the
     * player is paused with the reason and released, and only then does the view leave full screen
     * mode.
     */
    public void stopPlayback(IVideoPlayer.StopReason stopReason) {
        if (getVideoView().isFullScreen()) getVideoView().resetView();

        getVideoView().setControllerVisible(false);

        player.tryPause(stopReason);
        player.release();
        getVideoView().exitFullScreenMode();
    }

    /**
     * Status 1 shows the loading view in full screen and hides it otherwise, and status 2 shows
     * the player error. Every call that gets past the null check hides the controller view,
     * whatever the status.
     */
    public void updateLayout(int status, boolean isFullScreen) {
        if (videoView == null || player == null)
            return;

        if (status == 1) {
            if (!isFullScreen) {
                videoView.hideLoadingView();
            } else {
                videoView.showLoadingView();
            }
        } else if (status == 2) {
            videoView.showPlayerError();
        }

        videoView.hideControllerView();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public IVideoView getVideoView() {
        return videoView;
    }

    /**
     * Any exception, for example when there is no current video, yields null, so callers must
     * handle a null result.
     */
    public OneNewsVideoInfo getVideoInfo() {
        OneNewsVideoInfo ret = null;

        try {
            ret = player.getCurrentVideo().getVideoInfo();
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * Acts only when the context is a MainTabActivity, making its four placeholder views visible
     * again.
     */
    private void showPlaceViews() {
        if (context instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) context;
            View viewbarplacetop = activity.findViewById(R.id.view_place_top);
            View viewbarplace = activity.findViewById(R.id.view_place);
            View viewbarplacebottom = activity.findViewById(R.id.view_place_bottom);
            View view_place_notification = activity.findViewById(R.id.view_place_notification);

            viewbarplacetop.setVisibility(View.VISIBLE);
            viewbarplace.setVisibility(View.VISIBLE);
            viewbarplacebottom.setVisibility(View.VISIBLE);
            view_place_notification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when back is consumed. While the controller is showing, nothing else happens.
     * With the controller hidden in full screen, the placeholders return and the view is reset.
     * Only a hidden controller outside full screen yields false.
     */
    public boolean onBackPressed() {
        boolean ret = true;

        if (!videoView.isControllerShowing()) {
            if (videoView.isFullScreen()) {
                showPlaceViews();
                videoView.resetView();
            } else {
                ret = false;
            }
        }

        return ret;
    }
}
