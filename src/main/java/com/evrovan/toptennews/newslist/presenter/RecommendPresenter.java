/*
 * Presenter for the "推荐" channel that chooses, per request, between the base class's throttled
 * server refresh and a direct NewsListTask fetch that bypasses the throttle and its timestamp. A
 * one-time config flag forces the first request to the server. Last-refresh times come from a JSON
 * map of channel name to seconds kept in config.
 */
package com.evrovan.toptennews.newslist.presenter;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.net.newslist.NewsListTask;
import com.evrovan.toptennews.net.toutiaobase.DataSourceChecker;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.view.page.NewsListPageListener;
import com.evrovan.toptennews.utils.configs.Config;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter extends NewsListBasePresenter {
    public RecommendPresenter(@NonNull String categoryName, @NonNull NewsListPageListener view) {
        super(categoryName, view);
    }

    @Override
    public void requestData(boolean manualRequest) {
        Config cfg = Config.getInstance();
        // The flag, a manual request or an expired interval each send the request to the server;
        // the flag is then cleared even if the base throttle refused the request.
        if (cfg.getBoolean(Config.ConfigIndex.Conf_Recommend_Read_Database_First) || manualRequest || isRefreshIntervalExpired()) {
            requestFromServer(manualRequest);
            if (isRecommendTabActive()) {
                RefreshTipTimer.getInstance().scheduleRefreshTip();
            }
            cfg.setBoolean(Config.ConfigIndex.Conf_Recommend_Read_Database_First, false);
        } else {
            requestRecommendNews();
        }
    }

    private boolean isRefreshIntervalExpired() {
        long intervalMS = CloudConfigs.getInt(CloudConfigIndex.REFRESH_NEWS_LIST_INTERVAL) * 1000;
        long lastRequestTimeS = getLastRefreshTime("推荐");
        // Stored times are in seconds. With no record the time is 0, so any realistic interval
        // counts as expired; for example, an interval setting of 300 gives 300000 ms.
        long lastRequestTimeMS = lastRequestTimeS * 1000;
        return System.currentTimeMillis() - lastRequestTimeMS >= intervalMS;
    }

    private void requestRecommendNews() {
        NewsDataManager newsListDataManager = NewsDataManager.getInstance();
        NewsListTask.clearTimes();
        // The task receives the ids from the manager's current request for this channel, and its
        // results arrive through the manager's list callback.
        NewsListTask tsNewsListTask = new NewsListTask("推荐", newsListDataManager.getListCallback());
        Set<Long> fromPackage = newsListDataManager.createRequest("推荐")
                .getNewsIds("推荐");

        // Run on the thread-pool executor, so the task does not queue behind serial AsyncTasks.
        tsNewsListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "推荐",
                NewsDataManager.LOAD_COUNT,
                fromPackage);

        // This path passes false to the page, whereas an automatic server refresh passes true.
        pageView.onVisibilityChanged(false);
    }

    private boolean isRecommendTabActive() {
        return CategoryManager.getInstance().getSelectedName().equals("推荐")
                && !DataSourceChecker.isSourceEnabled("推荐");
    }

    public void onPageSelected(int position) {
        // Position 0 refreshes as a manual request, so no visibility change is sent, but the
        // shared throttle still applies.
        if (position == 0) {
            requestFromServer(true);
            if (isRecommendTabActive()) {
                RefreshTipTimer.getInstance().scheduleRefreshTip();
            }
        }
    }

    /**
     * Returns 0 when the stored JSON is unreadable or lacks the channel, since getLong throws for
     * a missing key.
     */
    private long getLastRefreshTime(String categoryName) {
        JSONObject timestampObj = getRefreshTimeRecordJson();
        long timestampMS = 0;
        if (timestampObj != null) {
            try {
                timestampMS = timestampObj.getLong(categoryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return timestampMS;
    }

    private JSONObject getRefreshTimeRecordJson() {
        Config config = Config.getInstance();
        String timeStampJsonData = config.getString(Config.ConfigIndex.Conf_News_LatestRefresh_Categoty_Timestamp);
        JSONObject timestampObj = null;
        try {
            timestampObj = new JSONObject(timeStampJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timestampObj;
    }
}
