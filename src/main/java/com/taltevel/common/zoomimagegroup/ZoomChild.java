package com.taltevel.common.zoomimagegroup;

import android.view.MotionEvent;

/**
 * A zoomable page of a ViewPagerEx2.
 */
public interface ZoomChild {
    int getIndexInParent();

    /**
     * False when a horizontal drag towards the next page may turn the page: the image is at its right edge.
     */
    boolean checkRightEdgeTouch(MotionEvent event);

    /**
     * False when a horizontal drag towards the previous page may turn the page: the image is at its left edge.
     */
    boolean checkLeftEdgeTouch(MotionEvent event);
}
