/*
 * Scroll listener for a DetailListView. Each scroll event goes first to the list's own
 * scrollListener, if one is set, and then to its ScrollThrottler, which passes scrolls to the
 * scroll view at most once every 16 ms.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.widget.AbsListView;

import com.evrovan.toptennews.common.log.Logger;

final class DetailListOnScrollListener implements AbsListView.OnScrollListener {

    private DetailListView listView;

    DetailListOnScrollListener(DetailListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DetailListView listView = this.listView;
        Logger.v("DetailListOnScrollListener", "onScroll");
        if (listView.scrollListener != null) {
            listView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (listView.scrollThrottler != null) {
            listView.scrollThrottler.throttle();
        }
    }

    /**
     * State changes reach only the list's scrollListener, read through DetailListView's static
     * accessor; the throttler sees only scroll events.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (DetailListView.getScrollListener(listView) != null)
            DetailListView.getScrollListener(listView).onScrollStateChanged(view, scrollState);
    }

}
