/*
 * Measures a linear RecyclerView by multiplying out the first item's size. measureChild ignores
 * its position and measures item 0 on every pass, so the scroll-axis total is item count times
 * that one size, margins included. The cross axis takes the same item's size, and an EXACTLY spec
 * replaces either axis. The measured height then gets a fixed 40 added.
 */
package app.search.sogou.sgappsearch.module.base.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class TempFullyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = TempFullyLinearLayoutManager.class.getSimpleName();

    /**
     * Scratch output of measureChild, width then height with margins; reused across passes.
     */
    private int[] childSize = new int[2];

    public TempFullyLinearLayoutManager(Context context) {
        super(context);
    }

    public TempFullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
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

        for (int i = 0; i < getItemCount(); i++) {
            // Both parent specs are UNSPECIFIED, so wrap and match items are measured without a
            // bound from the RecyclerView's size.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // Example, vertical with 4 items and item 0 measuring 100 tall plus margins 5 and 5:
            // height = 4 × 110 = 440, reported as 480.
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

        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        // This switch runs before the extra 40 is added, so an EXACTLY height still ends up 40
        // above heightSize, in either orientation.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        // 高度额外多留40px
        setMeasuredDimension(width, height + 40);
    }


    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childSize) {
        try {
            // 始终以第一个item作为测量样本
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                // Padding counts as used space and is taken off the spec sizes by
                // getChildMeasureSpec.
                final int widthUsed = getPaddingLeft() + getPaddingRight();
                final int heightUsed = getPaddingTop() + getPaddingBottom();

                int widthSpec2 = ViewGroup.getChildMeasureSpec(widthSpec, widthUsed, p.width);
                int heightSpec2 = ViewGroup.getChildMeasureSpec(heightSpec, heightUsed, p.height);

                view.measure(widthSpec2, heightSpec2);

                childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                // childSize[1] ends up as top margin plus measured height plus bottom margin.
                int bottomMargin = view.getMeasuredHeight() + p.bottomMargin;
                childSize[1] = p.topMargin + bottomMargin;
                recycler.recycleView(view);
            }

        } catch (Exception e) {
            // On failure childSize keeps its previous values, which the caller still adds.
            e.printStackTrace();
        }
    }
}
