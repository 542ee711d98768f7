/*
 * Forwards surface lifecycle from the view to the player: a created surface's renderer is attached
 * with setVideoView, and a destroyed one is detached with removeVideoView, each with a debug log.
 */
package com.evrovan.toptennews.video.impl;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.VideoRenderer;
import com.evrovan.toptennews.video.view.VideoViewListener;

public class VideoViewCallback implements VideoViewListener {

    IVideoPlayer player;

    public VideoViewCallback(IVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSurfaceCreated(VideoRenderer videoRenderer) {
        Logger.d("VideoDebug", "onVideoViewAvailable");
        player.setVideoView(videoRenderer);
    }

    @Override
    public void onSurfaceDestroyed(VideoRenderer videoRenderer) {
        Logger.d("VideoDebug", "onVideoViewUnAvailable");
        player.removeVideoView(videoRenderer);
    }
}
