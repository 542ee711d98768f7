/*
 * Measures a linear RecyclerView to fit all of its items. Every position is measured once, sizes
 * along the orientation are summed, and the cross-axis size comes from the first item alone.
 * measureChild fills the shared childSize array for each position, and an EXACTLY spec on either
 * axis replaces the computed value.
 */
package app.search.sogou.sgappsearch.module.base.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = FullyLinearLayoutManager.class.getSimpleName();

    /**
     * Scratch output of measureChild, width then height without margins; reused and not cleared
     * between positions.
     */
    private int[] childSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // 沿滚动方向累加所有item的尺寸，另一方向取第一个item的尺寸
        for (int i = 0; i < getItemCount(); i++) {
            // The two zeros reach measureChildWithMargins as space already used, not as specs, so
            // each item is measured against the RecyclerView's own current size and modes.
            // Example, vertical: heights 50, 80 and 60 give height 190, and width is item 0's
            // width.
            measureChild(recycler, i, 0, 0, childSize);

            if (this.getOrientation() == RecyclerView.HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // AT_MOST and UNSPECIFIED keep the summed size without capping it at widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }


    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childSize) {
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                // measureChildWithMargins takes padding, margins and item decoration insets into
                // account, but the measured size read below excludes the margins.
                measureChildWithMargins(view, widthSpec, heightSpec);
                childSize[0] = view.getMeasuredWidth();
                childSize[1] = view.getMeasuredHeight();
                // On an exception childSize keeps the previous item's values, which the caller
                // still adds.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
