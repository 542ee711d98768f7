/*
 * Receives progress updates as a position within a given video source.
 */
package com.evrovan.toptennews.video.view;

import com.evrovan.toptennews.video.api.VideoSource;

public interface VideoStateListener {
    public void onProgressChanged(VideoSource videoSource, int pos);
}
