/*
 * Declares the callbacks a video player sends to its observers. Four of them pass the player state
 * on prepare, start, pause and stop; the rest report buffering, time, duration, size changes,
 * selection or change of the video, errors and the end of play. The nested enum lists the player
 * states, from newly created through idle, initialized, preparing, prepared, started, paused,
 * stopped, complete and error to end.
 */
package com.evrovan.toptennews.video.presenter;

import com.evrovan.toptennews.video.api.VideoSource;

public interface IStateListener {
    public enum VideoPlayerState {
        Newcreate, //刚建立
        Idle, // 重置后，初始状态
        Initialized, //初始化后状态，setdatasource
        Preparing, //准备中
        Prepared,  //准备完毕
        Started,   //运行中
        Paused,    //暂停
        Stopped,   //停止
        PlayComplete,    //播放完成
        Error,     //错误
        End
    }

    void onPrepareState(VideoPlayerState state);

    void onStartState(VideoPlayerState state);

    void onPauseState(VideoPlayerState state);

    void onStopState(VideoPlayerState state);

    void onPrepareStart();

    void onResumed();

    void onBufferStart();

    void onPrepared();

    void onSeekComplete();

    void onVideoSizeChanged();

    void onPlayStart();

    void onPlayResume();

    /**
     * Buffering progress comes as a percent together with a speed value.
     */
    void onBufferUpdate(int percent, int speed);

    void onTimeChanged(int time);

    void onDurationChanged(int duration);

    void onBufferPercentChanged(int percent);

    void onVideoSelected(VideoSource video);

    void onVideoChanged(VideoSource video);

    void onEnd();

    void onError();

    void onIdle();

    void onPaused();

    void onStopped();
}
