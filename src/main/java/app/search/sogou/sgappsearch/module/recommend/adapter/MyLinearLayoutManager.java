/*
 * Measures a RecyclerView so that it grows to fit all of its items instead of taking its size from
 * the parent's bounds. onMeasure walks every adapter position and calls measureChild, which
 * fetches, binds, measures and recycles a view for that position. Sizes are summed along the
 * orientation axis, and the cross-axis size is taken from the first item. Both methods share the
 * measuredSizes scratch array, so measureChild must fill it before onMeasure reads it.
 */
package app.search.sogou.sgappsearch.module.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * 自定义的LinearLayoutManager
 * 主要用来处理嵌套在RecyclerView中的GridView、RecyclerView等自动伸长
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch output of measureChild: index 0 holds the width and index 1 the height, both
     * including margins. It is overwritten for every position.
     */
    private int[] measuredSizes = new int[2];

    public MyLinearLayoutManager(Context context, int horizontal, boolean reverseLayout) {
        super(context, horizontal, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
            RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        //测量并保存layoutManager的宽、高
        //LayoutManager需要测量Child
        int width = 0, height = 0;
        // Example, vertical with two items measured at 40 and 60 px high including margins: height
        // becomes 100 and width is the first item's width. With zero items both stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == HORIZONTAL) {
                measureChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), heightSpec, measuredSizes);
                width = width + measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                measureChild(recycler, i, widthSpec, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), measuredSizes);
                height = height + measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }
        // Only EXACTLY replaces the summed size with the spec's size. The cases fall through to
        // empty branches, so under AT_MOST or UNSPECIFIED the content size is kept as is; for
        // example, content of 100 under AT_MOST 80 stays 100.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // The view is taken from the recycler and rebound so its measured size reflects real data.
        // It is then returned with recycleView once its size has been recorded.
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec subtracts this layout manager's padding and applies the child's
            // own width and height params, so MATCH_PARENT, WRAP_CONTENT and fixed sizes each
            // resolve against the spec passed in.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }
    
}
