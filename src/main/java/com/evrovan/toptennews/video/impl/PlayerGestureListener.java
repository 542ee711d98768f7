package com.evrovan.toptennews.video.impl;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrovan.toptennews.video.view.VideoGestureListener;

/**
 * Turns touches on the player into its gestures: taps, and, once a scroll has chosen its
 * direction, horizontal (seek) or vertical swipes. onVolumeChanged and onBrightnessChanged are the
 * seek bar's (PlayerControllerImpl), so no swipe reaches them.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int NONE = 0;
    private static final int HORIZONTAL = 1;
    private static final int VERTICAL = 2;

    private final VideoGestureListener callback;
    private int direction = NONE;

    public PlayerGestureListener(VideoGestureListener callback) {
        this.callback = callback;
    }

    /** Forgets the direction of the current swipe. */
    public void reset() {
        direction = NONE;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        reset();
        callback.onTouchDown();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongPress();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (!callback.canHandleGesture() || e1 == null) {
            return false;
        }
        if (direction == NONE) {
            direction = Math.abs(dx) >= Math.abs(dy) ? HORIZONTAL : VERTICAL;
        }
        if (direction == HORIZONTAL) {
            callback.onSwipeHorizontal(e2.getX() - e1.getX());
        } else {
            callback.onSwipeVertical(e1.getY() - e2.getY());
        }
        return true;
    }
}
