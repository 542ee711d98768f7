package com.evrovan.toptennews.video.impl;

import com.evrovan.toptennews.utils.configs.MemConfig;
import com.evrovan.toptennews.video.presenter.IStateListener;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

/**
 * What the player's buttons, seek bar and gestures do (PlayerControllerImpl and PlayerGestureListener
 * call these): play, pause, replay, retry, seek, full screen, show and hide the controls.
 */
public class VideoControlsImpl implements com.evrovan.toptennews.video.view.VideoControlsCallback {
    private final VideoViewImpl view;
    private final IVideoPlayer player;

    public VideoControlsImpl(VideoViewImpl view, IVideoPlayer player) {
        this.view = view;
        this.player = player;
    }

    private boolean isPlaying() {
        return player.getPlayerState() == IStateListener.VideoPlayerState.Started;
    }

    /** The play/pause button. */
    @Override
    public void onPlayClick() {
        if (isPlaying()) {
            player.tryPause(IVideoPlayer.StopReason.UserClickPause);
        } else {
            player.tryStart(IVideoPlayer.StartReason.UserStartAfterPause);
        }
    }

    /** The replay button after the end. */
    @Override
    public void onPauseClick() {
        player.tryStart(IVideoPlayer.StartReason.UserStartAfterComplete);
    }

    /** "Play on mobile data" of the mobile-network tip. */
    @Override
    public void onSeekStart() {
        MemConfig.getInstance().setBoolean(MemConfig.MemConfigIndex.PlayOnMobileNetwork, true);
        player.tryStart(IVideoPlayer.StartReason.UserComfirmUseMobile);
    }

    /** Retry of the error views. */
    @Override
    public void onSeekEnd() {
        player.tryStart(IVideoPlayer.StartReason.UserClick);
    }

    /** The back button: leaves full screen. */
    @Override
    public void onFullScreenClick() {
        if (view.isFullScreen()) {
            view.resetView();
        }
    }

    /** The full-screen button: enters or leaves full screen. */
    @Override
    public void onModeClick() {
        view.resetView();
    }

    @Override
    public void onExitFullScreen() {
        view.getControllerView().exitFullScreen();
    }

    @Override
    public boolean canHandleGesture() {
        return view.isFullScreen();
    }

    @Override
    public void onTouchDown() {
    }

    /** The seek bar is grabbed. */
    @Override
    public void onTouchUp() {
        view.getControllerView().showControls();
    }

    @Override
    public void onSwipeHorizontal(float distanceX) {
    }

    @Override
    public void onDoubleTap() {
        onPlayClick();
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onSingleTap() {
        if (view.isControllerShowing()) {
            view.hideControllerView();
        } else {
            view.getControllerView().showControls();
        }
    }

    @Override
    public void onSwipeVertical(float distanceY) {
    }

    /** The seek bar moved by delta while dragged. */
    @Override
    public void onVolumeChanged(int delta) {
    }

    /** The seek bar was let go at this position. */
    @Override
    public void onBrightnessChanged(int position) {
        player.seekTo(position);
    }
}
