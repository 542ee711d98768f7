package com.evrovan.toptennews.ultrapull.loadmore;

/** Shows the states of a load-more container (its footer). */
public interface LoadMoreUIHandler {
    void onLoadMoreStart(LoadMoreContainer container);

    void onLoadMoreFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onLoadMoreIdle(LoadMoreContainer container);

    void onLoadMoreError(LoadMoreContainer container, int errorCode, String errorMessage);
}
