/*
 * SwipeRefreshLayout that stops intercepting a gesture once it moves far enough sideways, so
 * horizontal scrolling inside it keeps working. It can also be switched off entirely.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private int mTouchSlop;
    private boolean swipeEnabled = true;

    public VerticalRefreshLayout(Context context) {
        super(context);
    }

    public VerticalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled)
            return false;
        boolean b = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            // With mTouchSlop at its default 0, moving more than 60px sideways from the down point
            // leaves the event to the children; smaller moves go to the normal refresh check.
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超出阈值时不拦截
                if (Math.abs(ev.getX() - downX) > mTouchSlop + 60) {
                    return b;
                }
                break;
        }
        b= super.onInterceptTouchEvent(ev); // 是否拦截触摸事件
        return b;
    }

    /**
     * Disables both the interception above and the refresh itself via setEnabled.
     */
    public void setShouldSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        setEnabled(swipeEnabled);
    }
}
