/*
 * Scroll view that can stop intercepting touch gestures at runtime through setOn, so its children
 * get the drags; while on, it acts exactly like ObservableScrollView.
 */
package com.evrovan.commonlib.base.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptScrollView extends ObservableScrollView {

    private boolean on = true;

    public void setOn(boolean on) {
        this.on = on;
    }

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, every event goes on to the children.
        return on ? super.onInterceptTouchEvent(ev) : false;
    }
}
