package com.taltevel.common.zoomimagegroup;

import android.view.MotionEvent;

/**
 * The parts of a MotionEvent that the zoom code reads.
 */
public class TouchEventWrapper {

    private final MotionEvent event;

    private TouchEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static TouchEventWrapper wrap(MotionEvent event) {
        return new TouchEventWrapper(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
