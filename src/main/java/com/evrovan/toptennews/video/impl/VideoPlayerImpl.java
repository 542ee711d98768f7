/*
 * Drives a MediaPlayerApi instance through a state machine of VideoPlayerState values and reports
 * each transition to one IStateListener, while a VideoPlayerListener receives start, stop and
 * error records tagged with sourceId. setCurrentVideo checks the network type and the mobile-data
 * setting, then startPlayback builds a fresh player, sets its data source and prepares it
 * asynchronously. The player then calls back into prepare, start, isSizeValid, isPositionValid and
 * setVideoRect. canEnterState guards each transition against playerState, and dispatchState both
 * notifies and records the new state, so the guard must run before the dispatch. A Handler polls
 * the position every 300 ms during playback and delays auto-resume by 300 ms.
 */
package com.evrovan.toptennews.video.impl;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.utils.configs.MemConfig;
import com.evrovan.toptennews.video.api.VideoParams;
import com.evrovan.toptennews.video.api.VideoPlayerListener;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.presenter.IStateListener;
import com.evrovan.toptennews.video.presenter.IStateListener.VideoPlayerState;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.presenter.MediaPlayerApi;
import com.evrovan.toptennews.video.view.IVideoActivity;
import com.evrovan.toptennews.video.view.IVideoActivity.ActivityState;
import com.evrovan.toptennews.video.view.VideoRenderer;

public class VideoPlayerImpl implements IVideoPlayer {
    private static final String TAG = VideoPlayerImpl.class.getSimpleName();

    /**
     * Last size reported through setVideoRect, together with videoHeight; reset puts both back to
     * zero.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * Current render target; initPlayer reattaches it to every newly created player.
     */
    private VideoRenderer videoView;

    private IStateListener stateListener;

    private MediaPlayerApi player;

    /**
     * Whether prepare should start playback at once; reset and startPlayback set it, and tryStop
     * clears it when pausing is not yet possible, for example while still preparing.
     */
    private boolean playRequested = true;

    /**
     * Set when a page close interrupts playback or preparation, or when preparation ends while the
     * activity is paused or stopped; play only schedules resumeRunnable while it is true, and any
     * start or stop clears it.
     */
    private boolean resumeOnReturn = false;

    private VideoSource currentVideo;

    /**
     * Created without a Looper argument, so it posts to the thread that constructs this object,
     * which must have a Looper; both runnables run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts as created; play and resumeRunnable act only while it is resume.
     */
    private IVideoActivity.ActivityState activityState = ActivityState.created;

    private final Runnable resumeRunnable = new Runnable() {

        @Override
        public void run() {
            // The state is checked again here because 300 ms have passed since scheduling and the
            // player or activity may have changed; a refused start is reported as Error.
            if (canEnterState(VideoPlayerState.Started)) {
                if (activityState == ActivityState.resume) {
                    resumeOnReturn = false;
                    if (!tryStart(IVideoPlayer.StartReason.UserStartAfterPause)) {
                        dispatchState(VideoPlayerState.Error);
                    }
                }
            }
        }
    };

    /**
     * Reposts itself every 300 ms until stopProgressTracking removes it, so three seconds of
     * playback give about ten position updates.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(progressRunnable, 300);
        }
    };

    /**
     * Stays null until initPlayer sets Newcreate or a dispatch happens; a null value matches none
     * of the listed states, so canEnterState(Initialized) refuses it.
     */
    private VideoPlayerState playerState;

    /**
     * Last position sent to the listener, so an unchanged position is not sent twice.
     */
    private int lastPosition;

    private VideoPlayerListener playbackListener;

    private int initialSource;

    /**
     * Starts equal to initialSource and is attached to every listener record.
     */
    private int sourceId;

    /**
     * Wall-clock milliseconds of the last recordStart; recordStop turns the gap into whole
     * seconds.
     */
    private long playStartTime;

    public VideoPlayerImpl(int initialSource) {
        this.initialSource = initialSource;
        this.sourceId = this.initialSource;
    }

    @Override
    public void setVideoSource(VideoPlayerListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public VideoPlayerListener getVideoSource() {
        return this.playbackListener;
    }

    @Override
    public int getBufferedPosition() {
        // Returns sourceId, the value given to the constructor.
        return this.sourceId;
    }

    @Override
    public void onActivityStateChanged(ActivityState activityState) {
        this.activityState = activityState;
        // On destroyed every pending callback, both resume and progress polling, is dropped so
        // none runs after the screen is gone.
        if (this.activityState == ActivityState.destroyed) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void addStateListener(IStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Every case dereferences stateListener, so addStateListener must be called first, and the
     * Prepared case reads the duration from player, which must exist then.
     */
    private void dispatchState(VideoPlayerState state) {
        switch (state) {
            case Idle:
                stateListener.onIdle();
                break;
            case Initialized:
                stateListener.onVideoChanged(currentVideo);
                break;
            case Preparing:
                stateListener.onResumed();
                break;
            case Prepared:
                stateListener.onBufferStart();
                stateListener.onTimeChanged(player.getDuration());
                break;
            case Started:
                // playerState is only updated after the switch, so onPrepareState receives the
                // previous state, for example Prepared or Paused.
                stateListener.onPrepareState(playerState);
                break;
            case Paused:
                stateListener.onPaused();
                break;
            case Stopped:
                stateListener.onStopped();
                break;
            case PlayComplete:
                stateListener.onSeekComplete();
                break;
            case Error:
                stateListener.onError();
                break;
            case End:
                stateListener.onEnd();
                break;
        }
        // Recording after the callbacks means a callback that calls getPlayerState still sees the
        // old state.
        this.playerState = state;
    }

    /**
     * Error and End are always allowed, and states not listed, such as Newcreate, are refused; for
     * example Started is allowed from Paused but refused from Preparing.
     */
    protected boolean canEnterState(VideoPlayerState state) {
        boolean enable = true;
        switch (state) {
            case Idle:
                // After End, Idle is refused, so reset does nothing until initPlayer moves the
                // state to Newcreate.
                if (playerState == VideoPlayerState.Preparing
                        || playerState == VideoPlayerState.End) {
                    enable = false;
                }
                break;
            case Initialized:
                if (playerState != VideoPlayerState.Newcreate
                        && playerState != VideoPlayerState.Idle
                        && playerState != VideoPlayerState.Error) {
                    enable = false;
                }
                break;
            case Preparing:
                if (player == null
                        || !(playerState == VideoPlayerState.Initialized || playerState == VideoPlayerState.Stopped)) {
                    enable = false;
                }
                break;
            case Prepared:
                if (player == null
                        || !(playerState == VideoPlayerState.Initialized
                                || playerState == VideoPlayerState.Preparing
                                || playerState == VideoPlayerState.Prepared
                                || playerState == VideoPlayerState.Started
                                || playerState == VideoPlayerState.Paused || playerState == VideoPlayerState.PlayComplete)) {
                    enable = false;
                }
                break;
            case Started:
                if (player == null
                        || !(playerState == VideoPlayerState.Prepared
                                || playerState == VideoPlayerState.Started
                                || playerState == VideoPlayerState.Paused || playerState == VideoPlayerState.PlayComplete)) {
                    enable = false;
                }
                break;
            case Paused:
                if (player == null
                        || !(playerState == VideoPlayerState.Started || playerState == VideoPlayerState.Paused)) {
                    enable = false;
                }
                break;
            case Stopped:
                if (player == null
                        || !(playerState == VideoPlayerState.Preparing
                                || playerState == VideoPlayerState.Prepared
                                || playerState == VideoPlayerState.Started
                                || playerState == VideoPlayerState.Stopped
                                || playerState == VideoPlayerState.Paused || playerState == VideoPlayerState.PlayComplete)) {
                    enable = false;
                }
                break;
            // Allowed from any state except Error as long as a player exists.
            case PlayComplete:
                if (player == null
                        || playerState == VideoPlayerState.Error) {
                    enable = false;
                }
                break;
            case Error:
                break;
            case End:
                break;
            default:
                enable = false;
        }
        return enable;
    }

    /**
     * States in which seeking is allowed; unlike isPlayerActive it leaves out Stopped.
     */
    private boolean isInPlayableState() {
        return player != null
                && (playerState == VideoPlayerState.Prepared
                        || playerState == VideoPlayerState.Started
                        || playerState == VideoPlayerState.Paused || playerState == VideoPlayerState.PlayComplete);
    }

    private boolean isPlayerActive() {
        return player != null
                && (playerState == VideoPlayerState.Prepared
                        || playerState == VideoPlayerState.Started
                        || playerState == VideoPlayerState.Paused
                        || playerState == VideoPlayerState.Stopped || playerState == VideoPlayerState.PlayComplete);
    }

    @Override
    public void init() {
        Logger.d("VideoDebug", TAG + " : init");
        release();
    }

    /**
     * Calls prepareSurface on any earlier player before dropping it, then registers this object as
     * the new player's callback target; any Throwable is swallowed and gives false.
     */
    private boolean createPlayer() {
        boolean result = false;
        try {
            if (player != null) {
                player.prepareSurface();
                player = null;
            }
            player = new MediaPlayerImpl();
            player.setPlayer(this);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    private boolean initPlayer() {
        boolean result = true;
        if (!createPlayer()) {
            if (playbackListener != null) {
                // The listener learns of the creation failure, and startPlayback then dispatches
                // Error.
                playbackListener.onState(1);
            }
            result = false;
        } else {
            // Set directly without dispatching, so no listener callback fires; this makes the
            // later Initialized check pass.
            playerState = VideoPlayerState.Newcreate;
            if (videoView != null) {
                // Binds the kept view to the new player; this also calls play.
                setVideoView(videoView);
            }
        }
        return result;
    }

    @Override
    public void reset() {
        Logger.d("VideoDebug", TAG + " : reset");
        // When Idle is refused nothing is reset, but the auto-start and resume flags below are set
        // either way.
        if (canEnterState(VideoPlayerState.Idle)) {
            if (player != null) {
                player.reset();
            }
            dispatchState(VideoPlayerState.Idle);
            videoHeight = 0;
            videoWidth = 0;
        }
        // 自动播放
        playRequested = true;
        resumeOnReturn = false;
    }

    @Override
    public void release() {
        Logger.d("VideoDebug", TAG + " : release");
        // End is dispatched even when there is no player, and progress polling stops.
        if (player != null) {
            player.prepareSurface();
            player = null;
        }
        // 释放状态
        dispatchState(VideoPlayerState.End);
        resetProgress();
    }

    @Override
    public void setVideoView(VideoRenderer view) {
        Logger.d("VideoDebug", "VideoView Attached!");
        if (player != null && view != null) {
            // API level 14 and above pass a Surface, while older levels pass the SurfaceHolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                player.setSurface(view.getSurface());
            } else {
                player.setDisplay(view.getSurfaceHolder());
            }
        }
        videoView = view;
        if (videoView != null) {
            videoView.getView().requestLayout();
        }
        //判断是否要继续播放
        play();
    }

    @Override
    public void play() {
        if (resumeOnReturn && activityState == ActivityState.resume && videoView != null) {
            Logger.d("VideoDebug", "reCheckContinueAndPlay!");
            // Removing first means repeated calls within 300 ms lead to a single run.
            mHandler.removeCallbacks(resumeRunnable);
            mHandler.postDelayed(resumeRunnable, 300);
        }
    }

    @Override
    public void removeVideoView(VideoRenderer view) {
        Logger.d("VideoDebug", "VideoView Detached!");
        // Only the attached view is detached, so a late detach of an older view after a new one is
        // attached is ignored.
        if (videoView == view) {
            videoView = null;
            if (player != null && view != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    player.setSurface(null);
                } else {
                    player.setDisplay(null);
                }
            }
        }
    }

    private void startPlayback(VideoSource video) {
        // A null video or a failed initPlayer ends in Error; otherwise the new player is in
        // Newcreate, which lets Initialized be entered.
        if (video != null && initPlayer()) {
            playRequested = true;
            stateListener.onVideoSelected(video);
            currentVideo = video;
            if (canEnterState(VideoPlayerState.Initialized)) {
                try {
                    // Any exception here or from prepareAsync reports Error and stops; Preparing
                    // is never dispatched, so the state goes from Initialized straight to Prepared
                    // in prepare.
                    player.setDataSource(video.getVideoUrl());
                } catch (Exception e) {
                    dispatchState(VideoPlayerState.Error);
                    return;
                }
                dispatchState(VideoPlayerState.Initialized);
                try {
                    player.prepareAsync();
                } catch (Exception e) {
                    dispatchState(VideoPlayerState.Error);
                    return;
                }
                resetProgress();
                // The video must be a VideoParams for this cast; its start reason is recorded, and
                // PlayWhenPrepared is not forwarded to the listener.
                recordStart(((VideoParams) video).getStartReason());
            }
        } else {
            dispatchState(VideoPlayerState.Error);
        }
    }

    @Override
    public void pausePlayback() {
        // Before playback starts, tryPause stops the player and reset returns it to Idle; while
        // Started, tryStop pauses it instead. From Initialized, Stopped is refused, so only the
        // reset takes effect there.
        switch (playerState) {
            case Initialized:
            case Preparing:
            case Prepared:
                tryPause(IVideoPlayer.StopReason.StopPlayOnMobile);
                reset();
                if (stateListener != null) {
                    stateListener.onStartState(playerState);
                }
                break;
            case Started:
                tryStop(IVideoPlayer.StopReason.StopPlayOnMobile);
                if (stateListener != null && playerState != VideoPlayerState.Error) {
                    stateListener.onStartState(playerState);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void stopPlayback() {
        // Only dispatches Preparing, which calls onResumed; the player itself is untouched.
        dispatchState(VideoPlayerState.Preparing);
    }

    @Override
    public void setCurrentVideo(VideoSource video) {
        // Four outcomes: no network only notifies, Wi-Fi starts, mobile data without the setting
        // only reports the state, and mobile data with the setting notifies and then starts.
        if (!NetworkUtils.isNetworkAvailable(MainGlobals.getContext())) {
            stateListener.onPrepareStart();
        } else if (NetworkUtils.isWifiConnected(MainGlobals.getContext())) {
            startPlayback(video);
        } else if (!MemConfig.getInstance().getBoolean(MemConfig.MemConfigIndex.PlayOnMobileNetwork)) {
            stateListener.onStartState(playerState);
        } else {
            stateListener.onVideoSizeChanged();
            startPlayback(video);
        }
    }

    private boolean startInternal(IVideoPlayer.StartReason scene) {
        try {
            // Progress recording, polling and the Started dispatch happen only after player.start
            // succeeds; a failure returns false with the state unchanged.
            player.start();
        } catch (Exception e) {
            return false;
        }
        recordStart(scene);
        startProgressTracking();
        dispatchState(VideoPlayerState.Started);
        return true;
    }

    @Override
    public boolean tryStart(IVideoPlayer.StartReason scene) {
        boolean result = false;
        Logger.d("VideoDebug", TAG + " : start");
        if (canEnterState(VideoPlayerState.Started)) {
            resumeOnReturn = false;
            // On mobile data without the setting, playback does not start but the result is true,
            // so callers do not report Error; with no network at all, start goes ahead.
            if (NetworkUtils.isNetworkAvailable(MainGlobals.getContext())
                && !NetworkUtils.isWifiConnected(MainGlobals.getContext())
                && !MemConfig.getInstance().getBoolean(MemConfig.MemConfigIndex.PlayOnMobileNetwork)) {
                stateListener.onStartState(playerState);
                result = true;
            } else {
                result = startInternal(scene);
            }
        }
        return result;
    }

    private void markResumeOnClose(IVideoPlayer.StopReason scene) {
        if (scene == IVideoPlayer.StopReason.PageClose) {
            // Runs before Paused is dispatched, so the state is still Started here.
            if (getPlayerState() == VideoPlayerState.Started) {
                resumeOnReturn = true;
            }
        }
    }

    private void markResumeOnPrepare(IVideoPlayer.StopReason scene) {
        // Covers a page close during preparation, when pausing is refused.
        if (getPlayerState() == VideoPlayerState.Prepared
                || getPlayerState() == VideoPlayerState.Preparing) {
            if (scene == IVideoPlayer.StopReason.PageClose) {
                resumeOnReturn = true;
            }
        }
    }

    @Override
    public boolean tryStop(IVideoPlayer.StopReason scene) {
        boolean result = false;
        Logger.d("VideoDebug", TAG + " : onPause");
        // This branch pauses the player; markResumeOnClose and recordStop must run before the
        // Paused dispatch because both test for Started.
        if (canEnterState(VideoPlayerState.Paused)) {
            try {
                player.pause();
            } catch (Exception e) {
                dispatchState(VideoPlayerState.Error);
                return result;
            }
            markResumeOnClose(scene);
            recordStop(scene);
            pauseProgressTracking();
            dispatchState(VideoPlayerState.Paused);
            result = true;
        } else {
            markResumeOnPrepare(scene);
            // Cleared so that prepare does not auto-start once preparation finishes.
            playRequested = false;
        }
        return result;
    }

    @Override
    public boolean tryPause(IVideoPlayer.StopReason scene) {
        boolean result = false;
        Logger.d("VideoDebug", TAG + " : stop");
        // This branch stops the player; recordStop runs before the Stopped dispatch so the watched
        // time is still reported.
        if (canEnterState(VideoPlayerState.Stopped)) {
            try {
                player.stop();
            } catch (Exception e) {
                dispatchState(VideoPlayerState.Error);
                return result;
            }
            recordStop(scene);
            stopProgressTracking();
            dispatchState(VideoPlayerState.Stopped);
            resumeOnReturn = false;
            result = true;
        }
        return result;
    }

    @Override
    public void seekTo(final int delta) {
        if (isInPlayableState()) {
            // The value goes to player.seekTo unchanged, and onPlayStart fires only when the seek
            // call does not throw.
            if (seekInternal(delta)) {
                 stateListener.onPlayStart();
            }
        }
    }

    private boolean seekInternal(int delta) {
        boolean result = false;
        try {
            player.seekTo(delta);
            result = true;
        } catch(Exception e) {
        }
        return result;
    }

    @Override
    public VideoPlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public VideoSource replaceVideo(VideoSource newVideo) {
        // Swaps the video without touching the player.
        currentVideo = newVideo;
        return currentVideo;
    }

    @Override
    public int getDuration() {
        // Returns 0 unless the player exists and is in an active state.
        return isPlayerActive() ? player.getDuration() : 0;
    }

    private boolean isPositionAvailable() {
        return (playerState == VideoPlayerState.Prepared
                || playerState == VideoPlayerState.Started
                || playerState == VideoPlayerState.Paused
                || playerState == VideoPlayerState.Stopped || playerState == VideoPlayerState.PlayComplete)
                && player != null;
    }

    @Override
    public int getCurrentPosition() {
        // Stays -1 when no position is available or the player throws IllegalStateException.
        int position = -1;
        if (isPositionAvailable()) {
            try {
                position = player.getCurrentPosition();
            } catch (IllegalStateException e) {
            }
        }
        return position;
    }

    @Override
    public VideoSource getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public void prepare() {
        if (player != null) {
            // The duration is copied to currentVideo before the state check, so it happens even
            // when the check fails.
            currentVideo.setDuration(player.getDuration());
        }
        if (canEnterState(VideoPlayerState.Prepared)) {
            dispatchState(VideoPlayerState.Prepared);
            if (!playRequested) {
                // If autoplay was withdrawn, a paused or stopped activity marks a resume,
                // destroyed does nothing, and any other state calls play, which acts only if
                // resumeOnReturn is already set.
                switch (activityState) {
                    case pause:
                    case stop:
                        resumeOnReturn = true;
                        break;
                    case destroyed:
                        break;
                    default:
                        play();
                        break;
                }
            } else {
                // Restores a saved position; for example, a video saved at 42000 ms starts and
                // then seeks to 42000.
                int seekDelta = currentVideo.getCurrentPosition();
                boolean isSeekZero = seekDelta == 0;
                if (!tryStart(IVideoPlayer.StartReason.PlayWhenPrepared)) {
                    dispatchState(VideoPlayerState.Error);
                } else if (!isSeekZero && playerState == VideoPlayerState.Started && !seekInternal(seekDelta)) {
                    dispatchState(VideoPlayerState.Error);
                }
            }
        } else {
            reset();
        }
    }

    @Override
    public void setVolumeLevel(int percent) {
        if (isPlayerActive()) {
            // Multiplies before dividing so integer math keeps precision: a duration of 200000 ms
            // at 25 percent gives 50000.
            int time = getDuration() * percent / 100;
            stateListener.onDurationChanged(time);
        }
    }

    @Override
    public void start() {
        // Recorded before PlayComplete is dispatched, since recordStop only reports while the
        // state is Started.
        recordStop(StopReason.StopOnCompletion);
        if (canEnterState(VideoPlayerState.PlayComplete)) {
            dispatchState(VideoPlayerState.PlayComplete);
            // PlayComplete counts as a position-available state, so one last position is sent
            // before polling stops and the saved progress returns to 0.
            updateProgress();
            resetProgress();
            if (currentVideo != null) {
                currentVideo.setProgress(0);
            }
        }
    }

    @Override
    public boolean isSizeValid(int error, int extra) {
        // Records the stop while the state may still be Started, then reports the codes once Error
        // is dispatched; it always returns true.
        recordStop(StopReason.PlayError);
        if (canEnterState(VideoPlayerState.Error)) {
            dispatchState(VideoPlayerState.Error);
            reportError(error, extra);
        }
        return true;
    }

    @Override
    public boolean isPositionValid(int what, int extra) {
        boolean handled = false;
        if (player != null) {
            // Info codes are compared through player.getTrackType; the result is true only when a
            // code matches and a listener exists.
            if (what == player.getTrackType(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)) {
                if (stateListener != null) {
                    stateListener.onPrepared();
                    handled = true;
                }
            } else if (what == player.getTrackType(MediaPlayer.MEDIA_INFO_BUFFERING_START)) {
                if (stateListener != null) {
                    Logger.d("VideoDebug", TAG + " : onBufferingStart");
                    stateListener.onPlayResume();
                    handled = true;
                }
            } else if (what == player.getTrackType(MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
                if (stateListener != null) {
                    Logger.d("VideoDebug", TAG + " : onBufferingEnd");
                    stateListener.onPauseState(getPlayerState());
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public void stop() {
        // Forwards the current state to onStopState.
        stateListener.onStopState(getPlayerState());
    }

    @Override
    public void setVideoRect(int width, int height, int sarNum, int sarDen) {
        // sarNum and sarDen are not used; only the size is stored and forwarded.
        videoWidth = width;
        videoHeight = height;
        stateListener.onBufferUpdate(videoWidth, videoHeight);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    private void updateProgress() {
        if (isPositionAvailable()) {
            int position = getCurrentPosition();
            // A repeated position or the -1 failure value is not sent.
            if (lastPosition != position && position != -1) {
                lastPosition = position;
                stateListener.onBufferPercentChanged(position);
                currentVideo.setProgress(position);
            }
        }
    }

    protected void resetProgress() {
        stopProgressTracking();
        lastPosition = 0;
    }

    protected void startProgressTracking() {
        mHandler.removeCallbacks(progressRunnable);
        mHandler.post(progressRunnable);
    }

    protected void pauseProgressTracking() {
        stopProgressTracking();
    }

    protected void stopProgressTracking() {
        mHandler.removeCallbacks(progressRunnable);
    }

    private void recordStart(IVideoPlayer.StartReason scene) {
        // The timestamp updates even for PlayWhenPrepared, so later stop durations are measured
        // from this point.
        playStartTime = System.currentTimeMillis();
        if (scene != IVideoPlayer.StartReason.PlayWhenPrepared && playbackListener != null) {
            playbackListener.onStart(scene, getCurrentVideo(), sourceId);
        }
    }

    private void recordStop(IVideoPlayer.StopReason scene) {
        // Durations are truncated to whole seconds, so 2999 ms is reported as 2.
        if (getPlayerState() == VideoPlayerState.Started && playbackListener != null) {
            playbackListener.onStop(scene, getCurrentVideo(),
                    (int) ((System.currentTimeMillis() - playStartTime) / 1000), sourceId);
        }
    }

    private void reportError(int error, int extra) {
        VideoPlayerListener listener = getVideoSource();
        if (listener != null) {
            Logger.d("VideoDebug", "VideoError: what is " + error + ", extra is " + extra);
            // The error codes reach the listener through onProgress together with the current
            // video and sourceId.
            listener.onProgress(getCurrentVideo(), error, extra, sourceId);
        }
    }
}
