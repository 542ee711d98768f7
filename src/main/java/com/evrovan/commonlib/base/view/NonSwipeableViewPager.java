/*
 * ViewPager whose swipe paging can be switched off. It starts enabled, and setPagingEnabled(false)
 * makes it neither intercept nor handle touches.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的viewpager
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean pagingEnabled;


    public NonSwipeableViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets touches pass on to the page content, so children still get their
        // taps while swipes no longer change pages.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
