package app.search.sogou.sgappsearch.module.base.listener;

/**
 * Asked for the next page when a list is scrolled near its end.
 */
public interface OnPageScrollListener {
    void onLoadMore(int itemCount, int threshold, int lastVisiblePosition);
}
