/*
 * Connects one news list page to one channel in the NewsDataManager singleton: init registers the
 * channel and this presenter as its listener, and recycle removes the listener, so the two must be
 * paired. Loads are throttled by a single config timestamp shared by every channel. Data manager
 * callbacks are forwarded to the page.
 */
package com.evrovan.toptennews.newslist.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evrovan.toptennews.base.callback.NewsListener;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.view.page.NewsListPageListener;
import com.evrovan.toptennews.utils.configs.Config;

public class NewsListBasePresenter implements NewsListener, NewsListPresenter {
    protected NewsListPageListener pageView;
    protected String mCategoryName;

    public NewsListBasePresenter(@NonNull String categoryName, @NonNull NewsListPageListener page) {
        this.pageView = page;
        this.mCategoryName = categoryName;
    }

    @Override
    public void init() {
        NewsDataManager.getInstance().addCategory(mCategoryName);
        NewsDataManager.getInstance().addCategoryListener(mCategoryName, this);
    }

    @Override
    public void requestData(boolean manualRequest) {
        requestFromServer(manualRequest);
    }

    @Override
    public void requestIfStale() {
        // 距上次获取超过时间间隔时重新加载
        long intervalTime = CloudConfigs.getLong(CloudConfigIndex.GET_NEWS_LIST_INTERVAL_TIME);
        Config config = Config.getInstance();
        long lastGetNewsListTime = config.getLong(Config.ConfigIndex.Conf_Last_Get_News_List_Time);
        // Unlike requestFromServer, this neither updates the timestamp nor takes the absolute
        // value, so a timestamp in the future never triggers a load. Example: with an interval of
        // 60000 ms and the last fetch 30000 ms ago, nothing loads.
        long diff = System.currentTimeMillis() - lastGetNewsListTime;
        if (diff >= intervalTime) {
            NewsDataManager.getInstance().loadMoreCategory(mCategoryName, NewsDataManager.LOAD_COUNT);
        }
    }

    @Override
    public void recycle() {
        NewsDataManager.getInstance().removeCategoryListener(mCategoryName, this);
    }

    public void requestFromServer(boolean manualRequest) {
        long intervalTime = CloudConfigs.getLong(CloudConfigIndex.GET_NEWS_LIST_INTERVAL_TIME);
        Config config = Config.getInstance();
        long lastRefreshTime = config.getLong(Config.ConfigIndex.Conf_Last_Get_News_List_Time);
        Log.d("xiaoming", "requestDataFromServer " + "time = " + (Math.abs(System.currentTimeMillis() - lastRefreshTime) >= intervalTime) + " manualRequest = " + manualRequest);
        // The timestamp is written before refreshing, so a second call inside the interval is
        // refused even if the first refresh fails; a refused call reports error code -7 to the
        // page.
        if (Math.abs(System.currentTimeMillis() - lastRefreshTime) >= intervalTime) {
            config.setLong(Config.ConfigIndex.Conf_Last_Get_News_List_Time, System.currentTimeMillis());
            // Only automatic requests notify the page of a visibility change.
            if (!manualRequest) {
                pageView.onVisibilityChanged(true);
            }
            NewsDataManager.getInstance().refreshCategory(
                    mCategoryName,
                    NewsDataManager.LOAD_COUNT,
                    manualRequest);
        } else {
            pageView.onRefreshError(-7, "");
        }
    }

    /**
     * Each listener callback below forwards to the page method it calls, passing its arguments
     * through unchanged.
     */
    @Override
    public void onItemUpdated(int percent, boolean autoRefresh, long deleteCount, String message) {
        Log.i("NewsListData", "NewsListBasePresenter onRefreshDataArrived");
        pageView.onRefreshDataArrived(percent, autoRefresh, deleteCount, message);
    }

    @Override
    public void onPageLoaded(int code, String message) {
        pageView.onLoadMoreError(code, message);
    }

    @Override
    public void onItemRemoved(int code, String message) {
        pageView.onLoadError(code, message);
    }

    @Override
    public void onItemInserted(int code, String message) {
        pageView.onRefreshError(code, message);
    }

    @Override
    public void onRefreshFinished() {
        pageView.notifyDataChanged();
    }
}
