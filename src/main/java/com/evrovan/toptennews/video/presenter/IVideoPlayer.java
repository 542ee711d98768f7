/*
 * Sets out the contract of the player presenter, which holds the current video and a rendering
 * view, accepts state listeners and is driven by prepare, play, pause, stop, seek and release
 * calls. Conditional changes go through tryStart, tryPause and tryStop, which take a reason and
 * return a boolean. The two nested enums list those reasons, such as a user click, a pause before
 * the mobile-data notice, a lost network, a closed page, completion, loss of audio focus or a play
 * error.
 */
package com.evrovan.toptennews.video.presenter;

import com.evrovan.toptennews.video.api.VideoPlayerListener;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.view.IVideoActivity;
import com.evrovan.toptennews.video.view.VideoRenderer;

public interface IVideoPlayer {
    /**
     * Why playback is starting; passed to tryStart.
     */
    public static enum StartReason {
        UserClick, // 用户点击链接直接播放
        UserStartAfterPause, // 暂停状态下，用户点击开始播放
        UserStartAfterComplete, // 播放完成或停止后，用户重新开始播放
        PlayWhenPrepared, // 播放前的准备完成，自动触发播放
        UserComfirmUseMobile, // 用户确认使用移动流量

    }

    /**
     * Why playback is pausing or stopping; passed to both tryPause and tryStop.
     */
    public static enum StopReason {
        UserClickPause, // 用户点击暂停
        PauseToNotifyMobile, // 暂停播放，准备通知用户使用流量
        PauseOnNoNetwork, // 网络断开，暂停视频
        PageClose, // 用户关闭视频所在页面
        StopToPlayNext, // 停止播放并播放下一个
        StopPlayOnMobile, // 使用移动流量，停止播放
        StopOnCompletion, // 视频播放完成，停止
        AudioLoss, // 无音频焦点，停止播放
        PlayError, //播放错误
    }

    public VideoPlayerListener getVideoSource();

    public int getBufferedPosition();

    public void start();

    public void pausePlayback();

    public IStateListener.VideoPlayerState getPlayerState();

    public int getCurrentPosition();

    public VideoSource getCurrentVideo();

    public void prepare();

    public void play();

    public void stop();

    public void reset();

    public void stopPlayback();

    public void setVideoSource(VideoPlayerListener vsl);

    public void addStateListener(IStateListener listener);

    /**
     * Receives each lifecycle stage of the hosting activity as an ActivityState value.
     */
    public void onActivityStateChanged(IVideoActivity.ActivityState state);

    public void setVideoView(VideoRenderer videoView);

    public boolean isSizeValid(int w, int h);

    public boolean isPositionValid(int x, int y);

    public void removeVideoView(VideoRenderer videoView);

    public boolean tryStart(StartReason reason);

    public boolean tryStop(StopReason reason);

    public boolean tryPause(StopReason reason);

    public void setCurrentVideo(VideoSource video);

    public VideoSource replaceVideo(VideoSource video);

    public void setVolumeLevel(int level);

    public int getDuration();

    public int getVideoHeight();

    public int getVideoWidth();

    public void init();

    public void setVideoRect(int left, int top, int width, int height);

    public void release();

    public void seekTo(int position);
}
