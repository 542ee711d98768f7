/*
 * Abstracts the low-level media engine that the player drives: data source, asynchronous prepare,
 * start, pause, stop, seek, reset, and output to a SurfaceHolder or a Surface. Most calls may
 * throw IllegalStateException, so callers must make them in an order the engine's states allow.
 */
package com.evrovan.toptennews.video.presenter;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface MediaPlayerApi {

    public void setPlayer(IVideoPlayer api);

    void prepareSurface();

    public int getTrackType(int index);

    public int getCurrentPosition();

    public int getDuration();

    public void pause() throws IllegalStateException;

    public void prepareAsync() throws IllegalStateException;

    public void reset();

    public void seekTo(long positionInMilli) throws IllegalStateException;

    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    public void setDisplay(SurfaceHolder holder);

    /**
     * Marked for API 14 and above; setDisplay takes a holder instead.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface);

    public void start() throws IllegalStateException;

    public void stop() throws IllegalStateException;

}
