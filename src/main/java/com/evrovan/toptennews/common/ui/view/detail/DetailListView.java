package com.evrovan.toptennews.common.ui.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list under an article (ads, related news, comments). Its scroll events go to the listener
 * set with setOnScrollListener and, throttled, to the DetailScrollView that holds it.
 */
public class DetailListView extends ListView {
    AbsListView.OnScrollListener scrollListener;
    ScrollThrottler scrollThrottler;

    public DetailListView(Context context) {
        this(context, null);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new DetailListOnScrollListener(this));
    }

    static AbsListView.OnScrollListener getScrollListener(DetailListView view) {
        return view.scrollListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    void setScrollThrottler(ScrollThrottler throttler) {
        scrollThrottler = throttler;
    }
}
