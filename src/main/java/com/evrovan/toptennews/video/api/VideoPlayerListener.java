/*
 * Callbacks a player fires on start, stop, progress and state changes. Most of them carry the
 * VideoSource and positions, while onState passes only a raw int state code.
 */
package com.evrovan.toptennews.video.api;

import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public interface VideoPlayerListener {

    void onStart(IVideoPlayer.StartReason startReason, VideoSource target, int startPosition);

    void onStop(IVideoPlayer.StopReason reason, VideoSource source, int stopPosition, int duration);

    void onProgress(VideoSource source, int currentPosition, int duration, int progress);

    void onProgressLong(VideoSource source, int pos, long currentTimeMillis, int duration);

    void onState(int state);
}
