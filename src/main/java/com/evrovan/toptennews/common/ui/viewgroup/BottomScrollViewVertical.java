package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The caption panel at the bottom of a picture: at most a fixed height, its text scrolls inside
 * it while dragging is enabled.
 */
public class BottomScrollViewVertical extends ScrollView {
    private int fixedHeight = -1;
    private boolean enableDrag = true;

    public BottomScrollViewVertical(Context context) {
        super(context);
    }

    public BottomScrollViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the top of the caption. */
    public void init() {
        scrollTo(0, 0);
    }

    public void setEnableDrag(boolean enable) {
        enableDrag = enable;
    }

    public void setFixedHeight(int height) {
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableDrag && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableDrag && super.onTouchEvent(ev);
    }
}
