package com.evrovan.toptennews.ultrapull.loadmore;

/** Loads the next items; the container is told the result with loadMoreFinish or loadMoreError. */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
