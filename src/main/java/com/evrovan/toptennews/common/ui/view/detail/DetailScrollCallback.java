/*
 * Contract a detail child view uses to report fling velocities and scroll movement to its
 * container.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.view.View;

public interface DetailScrollCallback<T extends View> {
    void fling(int velocity);
    void onDetailScroll(T t, int scrollDeltaY, boolean isTrackBeingDragged, int scrollY, int bottomExtent);
}
