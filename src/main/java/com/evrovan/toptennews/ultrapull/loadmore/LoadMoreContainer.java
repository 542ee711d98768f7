package com.evrovan.toptennews.ultrapull.loadmore;

/** A container that loads more items when its list reaches the end. */
public interface LoadMoreContainer {
    void setAutoLoadMore(boolean autoLoadMore);

    void setLoadMoreHandler(LoadMoreHandler handler);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
