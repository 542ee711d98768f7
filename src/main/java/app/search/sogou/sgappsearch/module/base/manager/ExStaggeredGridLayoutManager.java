/*
 * Measures a staggered grid so it can wrap its content. Each item is measured once at one span's
 * cross-axis size, and its scroll-axis size is added to whichever span has the smallest running
 * total. The largest span total becomes the measured size along the scroll axis. measureItem
 * writes into the shared childSize array, findMinIndex picks the span and findMax reads the
 * result. An EXACTLY spec on either axis replaces the computed value; otherwise the cross axis
 * stays 0.
 */
package app.search.sogou.sgappsearch.module.base.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Scratch output of measureItem: index 0 is width and index 1 is height, both including
     * margins. It is reused across items and never cleared, so an item whose measurement is
     * skipped or fails leaves the previous item's size in place.
     */
    private int[] childSize = new int[2];

    /**
     * Running scroll-axis total for each span, reallocated on every onMeasure so all totals start
     * at zero.
     */
    private int[] spanSums;

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // The loop bound is getItemCount(), so every adapter position is measured, not one per
        // span.
        final int spanCount = getItemCount();
        this.spanSums = new int[getSpanCount()];

        // Items are measured with the span size on the cross axis and unconstrained along the scroll axis.
        final boolean vertical = this.getOrientation() == RecyclerView.VERTICAL;
        final int hPad = getPaddingLeft() + getPaddingRight();
        final int vPad = getPaddingTop() + getPaddingBottom();
        // Padding is removed before dividing and added back because getChildMeasureSpec in
        // measureItem subtracts it again. Example: width 1000, padding 20+20 and 3 spans give
        // (1000-40)/3+40 = 360, so a MATCH_PARENT item ends up 320 wide.
        final int itemWidthSpec = vertical && widthMode != View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - hPad) / getSpanCount() + hPad, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int itemHeightSpec = !vertical && heightMode != View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPad) / getSpanCount() + vPad, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 依次测量每个item，并把尺寸累加到当前最短的span上
        for (int i = 0; i < spanCount; i++) {
            measureItem(recycler, i, itemWidthSpec, itemHeightSpec, childSize);

            if (this.getOrientation() == RecyclerView.VERTICAL) {
                // Adding each item to the currently shortest span mirrors how the grid fills
                // spans; vertical grids add heights, horizontal ones widths.
                this.spanSums[findMinIndex(spanSums)] += childSize[1];
            } else {
                this.spanSums[findMinIndex(spanSums)] += childSize[0];
            }
        }

        if (this.getOrientation() == RecyclerView.VERTICAL) {
            height = findMax(spanSums);
        } else {
            width = findMax(spanSums);
        }

        // Only EXACTLY changes the result; AT_MOST and UNSPECIFIED keep the computed value even
        // when it exceeds widthSize.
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

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec,
                             int heightSpec, int[] realSize) {
        // A position at or past the item count, a null view or any exception leaves realSize
        // untouched.
        if (position < getItemCount()) {
            try {
                View itemView = recycler.getViewForPosition(position);
                if (itemView != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    final int widthUsed = getPaddingLeft() + getPaddingRight();
                    final int heightUsed = getPaddingTop() + getPaddingBottom();

                    // Padding counts as used space, so the item is offered the passed size minus
                    // padding.
                    int widthSpec2 = ViewGroup.getChildMeasureSpec(widthSpec, widthUsed, lp.width);
                    int heightSpec2 = ViewGroup.getChildMeasureSpec(heightSpec, heightUsed, lp.height);

                    itemView.measure(widthSpec2, heightSpec2);

                    // 尺寸包含item的margins
                    realSize[0] = itemView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    realSize[1] = itemView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    // The view goes back to the recycler so the layout pass can reuse it.
                    recycler.recycleView(itemView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs at least one element; returns the largest value, e.g. {300, 120, 450} gives 450.
     */
    private int findMax(int[] s) {
        int max = s[0];
        for (int i : s) {
            max = i > max ? i : max;
        }
        return max;
    }

    /**
     * Returns the index of the smallest value; the strict less-than keeps the first index on ties,
     * e.g. {300, 120, 120} gives 1.
     */
    private int findMinIndex(int[] s) {
        int index = 0;
        int min = s[0];
        for (int i = 0; i < s.length; i++) {
            if (s[i] < min) {
                min = s[i];
                index = i;
            }
        }
        return index;
    }
}
