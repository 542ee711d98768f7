/*
 * Adds touch callbacks on top of the gesture check: down and up, single, double and long taps,
 * horizontal and vertical swipe distances, and volume or brightness changes.
 */
package com.evrovan.toptennews.video.view;

public interface VideoGestureListener extends VideoTouchHandler {

    public void onTouchDown();

    public void onTouchUp();

    public void onSwipeHorizontal(float distanceX);

    public void onDoubleTap();

    public void onLongPress();

    public void onSingleTap();

    public void onSwipeVertical(float distanceY);

    public void onVolumeChanged(int volume);

    public void onBrightnessChanged(int brightness);

}
