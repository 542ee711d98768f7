/*
 * ScrollView that reports each scroll change to one ScrollViewListener and keeps its scroll
 * position across relayouts. onMeasure saves the current offsets in x and y, and the onLayout that
 * follows scrolls back to them after the superclass layout runs.
 */
package com.evrovan.commonlib.base.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        listener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolls go unreported; setting a new listener replaces the old
        // one.
        if (listener != null)
            listener.onScroll(this, l, t, oldl, oldt);
    }


    private float x = 0;
    private float y = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x1 = (int) x;
        int y1 = (int) y;
        super.onLayout(changed, l, t, r, b);
        // Restores the offsets saved in the last onMeasure; a layout pass with no measure before
        // it reuses the older saved values.
        scrollTo(x1, y1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        x = getScrollX();
        y = getScrollY();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
