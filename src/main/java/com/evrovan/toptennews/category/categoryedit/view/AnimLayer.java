/*
 * A FrameLayout that sizes and places its children from a table of rectangles instead of by frame
 * rules. childBounds maps a child view to a LayoutInfo, and lookup is by the view object itself.
 * onMeasure lets FrameLayout measure everything first, then re-measures each mapped child to
 * exactly its rectangle's width and height. onLayout then puts each mapped child at its
 * rectangle's edges.
 */
package com.evrovan.toptennews.category.categoryedit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class AnimLayer extends FrameLayout {

    public AnimLayer(Context context) {
        super(context);
    }

    public AnimLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private class LayoutInfo {
        public Rect bounds;
    }

    Map<Object, LayoutInfo> childBounds;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children with no entry in the map are not positioned here at all, because super.onLayout
        // is never called.
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            LayoutInfo info = childBounds.get(child);
            if (info != null) {
                child.layout(info.bounds.left, info.bounds.top, info.bounds.right, info.bounds.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            LayoutInfo info = childBounds.get(child);
            if (info != null) {
                child.measure(MeasureSpec.makeMeasureSpec(info.bounds.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(info.bounds.height(), MeasureSpec.EXACTLY));
            }
        }
    }

}
