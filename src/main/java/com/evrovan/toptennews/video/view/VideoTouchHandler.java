/*
 * Tells whether gestures on the video should be handled at this moment.
 */
package com.evrovan.toptennews.video.view;

public interface VideoTouchHandler {
    boolean canHandleGesture();
}
