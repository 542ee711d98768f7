/*
 * Aspect-ratio frame layout that, before normal dispatch, records the raw screen coordinates of
 * each touch event it receives in ClickState. Coordinates are truncated to int, and a null event
 * skips recording but still goes to the superclass.
 */
package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.toptennews.common.ui.viewgroup.AspectRatioFrameLayout;
import com.evrovan.toptennews.state.ClickState;

public class AspectRatioVideoFrameLayout extends AspectRatioFrameLayout {

    public AspectRatioVideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioVideoFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioVideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            ClickState.setListState((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
