package com.evrovan.toptennews.ultrapull.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A LoadMoreContainerBase whose list is a ListView; the footer is the list's footer view. */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {
    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        ((ListView) getContentView()).addFooterView(view);
    }

    @Override
    protected void removeFooterView(View view) {
        ((ListView) getContentView()).removeFooterView(view);
    }
}
