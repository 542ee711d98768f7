package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的viewpager
 */
public class NonSwipeableViewPager extends ViewPager {

    /**
     * Paging starts enabled. When disabled, touches are neither intercepted nor consumed, so
     * children and parents still get them. setCurrentItem keeps working either way.
     */
    private boolean pagingEnabled;


    public NonSwipeableViewPager(Context paramContext) {
        super(paramContext);
        this.pagingEnabled = true;
    }

    public NonSwipeableViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.pagingEnabled = true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(paramMotionEvent);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(paramMotionEvent);
        }
        return false;
    }

    public void setPagingEnabled(boolean paramBoolean) {
        this.pagingEnabled = paramBoolean;
    }

}
