package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager of zoomable pages: while the current page pans a zoomed image, the drag stays with the page.
 */
public class ViewPagerEx2 extends ViewPager {

    private ZoomChild currentView;
    private float downX;

    public ViewPagerEx2(Context context) {
        super(context);
    }

    public ViewPagerEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomChild getCurrentView() {
        return currentView;
    }

    public void setCurrentView(ZoomChild view) {
        currentView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && currentView != null) {
            boolean pageKeepsDrag = event.getX() < downX
                    ? currentView.checkRightEdgeTouch(event) : currentView.checkLeftEdgeTouch(event);
            if (pageKeepsDrag) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
