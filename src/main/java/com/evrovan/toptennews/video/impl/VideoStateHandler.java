/*
 * Turns player state callbacks into controller and view updates, audio focus changes and timing
 * reports. Delayed work runs through one Handler: the loading indicator appears only after
 * loadingDelay, and controls hide after a second unless onPrepared hides them sooner. Teardown
 * callbacks drop every pending post. Two timers measure the time from video selection to
 * onPrepared, and from seek or buffer start until both seeking and buffering have ended. Each
 * result goes to the listener the player holds as its video source.
 */
package com.evrovan.toptennews.video.impl;

import android.media.AudioManager;
import android.os.Handler;
import android.widget.Toast;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.video.impl.audio.AudioFocusManager;
import com.evrovan.toptennews.video.api.VideoPlayerListener;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.presenter.IStateListener;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.IPlayerControllerView;
import com.evrovan.toptennews.video.view.IPlayerControllerView.ErrorType;
import com.evrovan.toptennews.video.view.IPlayerControllerView.PlayButtonStyle;
import com.evrovan.toptennews.video.view.IVideoView;

public class VideoStateHandler implements IStateListener {
    /**
     * Type codes sent with each measured duration: 0 for the initial load, 1 for seek or buffer
     * waits.
     */
    private static final int LOAD_TIME_TYPE = 0;
    private static final int BUFFER_TIME_TYPE = 1;
    private final IVideoView videoView;
    private final IPlayerControllerView controllerView;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this handler, and every runnable below runs there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Guards the focus calls so focus is requested once per play and abandoned only after a
     * request.
     */
    private boolean audioFocusRequested = false;
    private boolean seeking = false;
    private boolean buffering = false;
    /**
     * Held as fields so the same instances can be passed to removeCallbacks to cancel pending
     * posts.
     */
    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            controllerView.setModeButtonVisible(false);
        }
    };
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            controllerView.setModeButtonVisible(true);
        }
    };

    private final Runnable stopLoadTimerRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoadTimer();
        }
    };

    private final IVideoPlayer player;

    //loading时间
    private long loadingDelay;

    public VideoStateHandler(IVideoView videoView,
                             AudioManager.OnAudioFocusChangeListener audioFocusListener,
                             IVideoPlayer player,
                             long loadingDelay) {
        super();
        this.videoView = videoView;
        this.controllerView = videoView.getControllerView();
        this.audioFocusListener = audioFocusListener;
        this.loadingDelay = loadingDelay;
        this.player = player;
    }

    private void requestAudioFocus() {
        if (!audioFocusRequested) {
            audioFocusRequested = true;
            AudioFocusManager.getInstance(controllerView.getContext())
                    .requestAudioFocus(audioFocusListener);
        }
    }

    private void abandonAudioFocus() {
        if (audioFocusRequested) {
            audioFocusRequested = false;
            AudioFocusManager.getInstance(controllerView.getContext())
                    .abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Returns every flag to its initial state and drops all pending posts. Timers running at this
     * point are cleared without reporting.
     */
    @Override
    public void onIdle() {
        abandonAudioFocus();
        buffering = false;
        seeking = false;
        loadTimerRunning = false;
        bufferTimerRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Performs the same reset as onIdle.
     */
    @Override
    public void onEnd() {
        abandonAudioFocus();
        buffering = false;
        seeking = false;
        loadTimerRunning = false;
        bufferTimerRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removing before posting keeps at most one show pending and restarts the delay. With
     * loadingDelay 500, calls at 0 ms and 300 ms show the indicator at 800 ms.
     */
    private void scheduleLoadingShow() {
        mHandler.removeCallbacks(showLoadingRunnable);
        mHandler.postDelayed(showLoadingRunnable, loadingDelay);
    }

    /**
     * Besides cancelling the pending show, this also hides the indicator at once in case it was
     * already shown.
     */
    private void cancelLoadingShow() {
        mHandler.removeCallbacks(showLoadingRunnable);
        controllerView.setModeButtonVisible(false);
    }

    private void hideControls() {
        controllerView.setErrorVisible(false);
        cancelLoadingShow();
    }

    /**
     * Resets the controller for the new source, schedules the loading indicator and starts the
     * load timer. If that timer is still running from an earlier selection, its start time is
     * kept.
     */
    @Override
    public void onVideoSelected(VideoSource videoSource) {
        controllerView.reset();
        controllerView.setLoadingVisible(false);
        controllerView.setTitleVisible(false);
        controllerView.setTitleText(videoSource.getTitle());
        controllerView.setUrlText(videoSource.getImageUrl());
        controllerView.setMobileTipVisible(true);
        controllerView.setErrorVisible(true);
        controllerView.setPlayButtonVisible(false);
        controllerView.setProgressBarVisible(false);
        controllerView.showError(false, ErrorType.NoError);

        scheduleLoadingShow();

        startLoadTimer();
    }

    @Override
    public void onVideoChanged(VideoSource newVideo) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onBufferStart() {
        Logger.d("VideoDebug", " : onPrepared");
    }

    /**
     * Controls hide at once after a completed play. Otherwise hiding is deferred 1000 ms so that
     * onPrepared can cut it short. Share is made visible only when the controller is not in full
     * screen mode, and audio focus is requested last.
     */
    @Override
    public void onPrepareState(VideoPlayerState lastState) {
        if (videoView.getSurfaceView() != null) {
            videoView.getSurfaceView().setVisible(true);
        }

        if (lastState == VideoPlayerState.PlayComplete) {
            hideControls();
        } else {
            mHandler.postDelayed(hideControlsRunnable, 1000);
            if (lastState == VideoPlayerState.Prepared) {
                //未收到渲染开始时，延时停止加载计时
                mHandler.postDelayed(stopLoadTimerRunnable, 1000);
            }
        }

        if (!controllerView.isFullScreenMode()) {
            controllerView.setShareVisible(true);
        }
        controllerView.setPlayButtonStyle(PlayButtonStyle.Pause);
        controllerView.setPlayButtonVisible(false);
        controllerView.setProgressBarVisible(false);
        controllerView.showControls();
        videoView.setFullScreenMode(true);
        videoView.setLockMode(true);
        controllerView.showError(false, ErrorType.NoError);

        requestAudioFocus();
    }

    /**
     * Replaces both deferred posts from onPrepareState with immediate work: controls hide on the
     * next loop pass and the load timer stops now. For example, selection at 0 ms and onPrepared
     * at 1200 ms reports 1200 with type 0.
     */
    @Override
    public void onPrepared() {
        Logger.d("VideoDebug", " : onRenderingStart");
        mHandler.removeCallbacks(hideControlsRunnable);
        mHandler.post(hideControlsRunnable);

        mHandler.removeCallbacks(stopLoadTimerRunnable);
        stopLoadTimer();
    }

    @Override
    public void onPaused() {
        controllerView.setPlayButtonStyle(PlayButtonStyle.Play);
        controllerView.hideControls();
        videoView.setFullScreenMode(false);
        videoView.setLockMode(true);

        abandonAudioFocus();
    }

    /**
     * Unlike onIdle and onEnd, the timer flags are left unchanged here, so a running timer keeps
     * its start time for the next start call.
     */
    @Override
    public void onStopped() {
        controllerView.setPlayButtonStyle(PlayButtonStyle.Play);
        controllerView.enterFullScreen();
        controllerView.showError(false, ErrorType.NoError);
        videoView.setFullScreenMode(false);
        videoView.setLockMode(false);

        abandonAudioFocus();

        buffering = false;
        seeking = false;
        // Every delayed post is removed here, so none fires after stop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Needs a current video with video info, since isADVideo is read without a null check. Ad
     * videos get the progress bar and others get the play button.
     */
    @Override
    public void onSeekComplete() {
        Logger.d("VideoDebug", " : onPlayComplete");

        controllerView.setPlayButtonStyle(PlayButtonStyle.Play);
        controllerView.setBottomBarVisible(false);
        if (player.getCurrentVideo().getVideoInfo().isADVideo) {
            controllerView.setProgressBarVisible(true);
        } else {
            controllerView.setPlayButtonVisible(true);
        }
        controllerView.setErrorVisible(true);
        mHandler.removeCallbacks(hideControlsRunnable);

        controllerView.enterFullScreen();
        controllerView.setMobileTipVisible(true);
        controllerView.setShareVisible(false);
        controllerView.setModeButtonVisible(false);
        videoView.setFullScreenMode(false);
        videoView.setLockMode(false);
        if (videoView.isFullScreen())
            videoView.resetView();
    }

    /**
     * onError, onPrepareStart and onStartState share one sequence: it leaves full screen mode and
     * lock, shows the error area and cancels a pending hide. They differ in the ErrorType shown
     * and in the toast or view reset that follows.
     */
    @Override
    public void onError() {
        videoView.setFullScreenMode(false);
        videoView.setLockMode(false);
        controllerView.setBottomBarVisible(false);
        controllerView.setErrorVisible(true);
        mHandler.removeCallbacks(hideControlsRunnable);
        controllerView.enterFullScreen();
        controllerView.setMobileTipVisible(true);
        controllerView.setShareVisible(false);
        controllerView.showError(true, ErrorType.MediaError);
    }

    @Override
    public void onPrepareStart() {
        videoView.setFullScreenMode(false);
        videoView.setLockMode(false);
        controllerView.setBottomBarVisible(false);
        controllerView.setErrorVisible(true);
        mHandler.removeCallbacks(hideControlsRunnable);
        controllerView.enterFullScreen();
        controllerView.setMobileTipVisible(true);
        controllerView.setShareVisible(false);
        controllerView.showError(true, ErrorType.NetworkError);
        ToastHelper.makeText(controllerView.getContext(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartState(VideoPlayerState currentPlayerState) {
        videoView.setFullScreenMode(false);
        videoView.setLockMode(false);
        controllerView.setBottomBarVisible(false);
        controllerView.setErrorVisible(true);
        mHandler.removeCallbacks(hideControlsRunnable);
        controllerView.enterFullScreen();
        controllerView.setMobileTipVisible(true);
        controllerView.setShareVisible(false);
        controllerView.showError(true, ErrorType.NetworkMobile);

        if (videoView.isFullScreen())
            videoView.resetView();
    }

    @Override
    public void onVideoSizeChanged() {
        ToastHelper.makeText(controllerView.getContext(), "正在使用移动网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBufferUpdate(int width, int height) {
        videoView.updateSize(width, height);
    }

    @Override
    public void onTimeChanged(int currentTime) {
        controllerView.setBufferPercent(currentTime);
    }

    @Override
    public void onDurationChanged(int duration) {
        controllerView.setTotalTime(duration);
    }

    /**
     * While the controller is locked, the value is dropped rather than kept for later.
     */
    @Override
    public void onBufferPercentChanged(int percent) {
        if (!controllerView.isLocked()) {
            controllerView.setCurrentTime(percent);
        }
    }

    /**
     * onPlayStart marks seeking and onPlayResume marks buffering. Both schedule the indicator,
     * cancel a pending hide and start the buffer timer, which keeps its first start time if it is
     * already running.
     */
    @Override
    public void onPlayStart() {
        Logger.d("VideoDebug", " : onStartSeek");
        seeking = true;
        scheduleLoadingShow();
        mHandler.removeCallbacks(hideLoadingRunnable);
        startBufferTimer();
    }

    @Override
    public void onPlayResume() {
        Logger.d("VideoDebug", " : onBufferingStart");
        buffering = true;
        scheduleLoadingShow();
        mHandler.removeCallbacks(hideLoadingRunnable);
        startBufferTimer();
    }

    /**
     * The indicator, controls and buffer timer are settled only once neither flag is set. Example:
     * after onPlayStart and onPlayResume, onPauseState still sees seeking and does nothing. The
     * following onStopState clears seeking and finishes once, reporting a single duration.
     */
    @Override
    public void onPauseState(VideoPlayerState lastState) {
        Logger.d("VideoDebug", " : onBufferingEnd");
        buffering = false;
        if (!seeking) {
            cancelLoadingShow();
            updateControlsForState(lastState);
            stopBufferTimer();
        }
    }

    @Override
    public void onStopState(VideoPlayerState lastState) {
        Logger.d("VideoDebug", " : onSeekComplete");
        seeking = false;
        if (!buffering) {
            cancelLoadingShow();
            updateControlsForState(lastState);
            stopBufferTimer();
        }
    }

    /**
     * The bottom bar is shown only in full screen mode with last state Paused, and it is never
     * hidden here.
     */
    private void updateControlsForState(VideoPlayerState state) {
        if (controllerView.isFullScreenMode() &&
                state == VideoPlayerState.Paused) {
            controllerView.setBottomBarVisible(true);
        }
    }

    private long bufferStartTime;
    private boolean bufferTimerRunning;

    /**
     * The running flag makes repeated starts keep the first timestamp and lets stop report at most
     * once. A start at 1000 ms and a stop at 1750 ms report 750.
     */
    private void startBufferTimer() {
        if (!bufferTimerRunning) {
            bufferTimerRunning = true;
            bufferStartTime = System.currentTimeMillis();
        }
    }

    private void stopBufferTimer() {
        if (bufferTimerRunning) {
            bufferTimerRunning = false;
            reportLoadTime(VideoStateHandler.BUFFER_TIME_TYPE, System.currentTimeMillis() - bufferStartTime);
        }
    }

    private long loadStartTime;
    private boolean loadTimerRunning;

    private void startLoadTimer() {
        if (!loadTimerRunning) {
            loadTimerRunning = true;
            loadStartTime = System.currentTimeMillis();
        }
    }

    private void stopLoadTimer() {
        if (loadTimerRunning) {
            loadTimerRunning = false;
            reportLoadTime(VideoStateHandler.LOAD_TIME_TYPE, System.currentTimeMillis() - loadStartTime);
        }
    }

    /**
     * Returns the listener the player holds as its video source, which VideoPresenter set from its
     * constructor argument, or null when there is no player.
     */
    private VideoPlayerListener getStatsListener() {
        return player == null ? null : (player.getVideoSource() == null ? null :
                player.getVideoSource());
    }

    /**
     * Skips reporting when there is no listener. Otherwise it passes the current video, the type
     * code, the elapsed milliseconds and the player's buffered position.
     */
    private void reportLoadTime(int type, long consumeTime) {
        VideoPlayerListener listener = getStatsListener();
        if (listener != null && player != null) {
            Logger.d("VideoDebug", "VideoLoadTime: consume is " + consumeTime + ", type is " + type);
            listener.onProgressLong(player.getCurrentVideo(), type, consumeTime, player.getBufferedPosition());
        }
    }
}
