/*
 * Lifecycle a page drives its presenter through: init, requests, recycle.
 */
package com.evrovan.toptennews.newslist.presenter;

public interface NewsListPresenter {
    void init();
    void requestData(boolean manualRequest);
    void requestIfStale();
    void recycle();
}
