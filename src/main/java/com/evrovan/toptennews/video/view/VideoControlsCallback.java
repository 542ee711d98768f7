package com.evrovan.toptennews.video.view;

/**
 * Controller button callbacks on top of the gesture callbacks.
 */
public interface VideoControlsCallback extends VideoGestureListener {

    public void onPlayClick();

    public void onPauseClick();

    public void onSeekStart();

    public void onSeekEnd();

    public void onFullScreenClick();

    public void onModeClick();

    /** Full screen has ended (by the user or by turning the device). */
    public void onExitFullScreen();

}
