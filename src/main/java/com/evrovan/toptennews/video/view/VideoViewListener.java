/*
 * Notifies when a renderer's surface is created or destroyed.
 */
package com.evrovan.toptennews.video.view;

public interface VideoViewListener {
    public void onSurfaceCreated(VideoRenderer surface);

    public void onSurfaceDestroyed(VideoRenderer surface);
}
