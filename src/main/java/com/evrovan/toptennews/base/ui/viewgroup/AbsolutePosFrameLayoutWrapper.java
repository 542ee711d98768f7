/*
 * FrameLayout that can pin its first child to fixed bounds in its own coordinates instead of the
 * normal frame layout, and that records where each touch is lifted. setFixedBounds stores the
 * rectangle, turns fixed mode on and requests layout. onMeasure then forces child 0 to that exact
 * size, and onLayout places it there. dispatchTouchEvent passes the raw screen position of every
 * ACTION_UP to ClickState before normal dispatch.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.state.ClickState;

public class AbsolutePosFrameLayoutWrapper extends FrameLayout {
    private static String TAG = AbsolutePosFrameLayoutWrapper.class
            .getSimpleName();

    /**
     * Bounds start at -1 until setFixedBounds is called; enabling fixed mode without them gives a
     * 0 by 0 child at -1,-1.
     */
    private int left = -1;

    private int top = -1;

    private int right = -1;

    private int bottom = -1;

    private boolean fixedLayout = false;

    public AbsolutePosFrameLayoutWrapper(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbsolutePosFrameLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsolutePosFrameLayoutWrapper(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.d(
                TAG,
                String.format("onMeasure : %d, %d", getMeasuredWidth(),
                        getMeasuredHeight()));
        // Fixed mode needs at least one child. Example: bounds 10,20,110,70 measure child 0 at
        // exactly 100 by 50, replacing the size that super just measured.
        if (fixedLayout) {
            View child = getChildAt(0);
            int mws = MeasureSpec.makeMeasureSpec(right - left,
                    MeasureSpec.EXACTLY);
            int mhs = MeasureSpec.makeMeasureSpec(bottom - top,
                    MeasureSpec.EXACTLY);
            child.measure(mws, mhs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // In fixed mode the superclass layout is skipped entirely, so child 0 is the only child
        // positioned.
        if (fixedLayout) {
            applyFixedLayout();
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    private void applyFixedLayout() {
        if (fixedLayout) {
            View child = getChildAt(0);
            child.layout(left, top, right, bottom);
        }
    }

    public void setFixedBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.fixedLayout = true;
        requestLayout();
    }

    public void setFixedLayoutEnabled(boolean enabled) {
        // Does not request layout, so the change takes effect at the next layout pass.
        this.fixedLayout = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            // Raw coordinates are screen-based, not relative to this view.
            ClickState.setListState((int) ev.getRawX(), (int) ev.getRawY());
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
