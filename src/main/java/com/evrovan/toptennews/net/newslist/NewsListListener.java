/*
 * Receives the outcome of loading a news list. onNewsListLoaded gets the items with paging bounds,
 * request type, start date and cache flags, and onNewsListFailed gets a status. onDatabaseLoaded
 * gets rows read from the local database along with the key that tagged that read.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.Date;
import java.util.List;

public interface NewsListListener {
  void onNewsListLoaded(String category, List<OneNewsInfo> newsList, int totalCountInNetworkResponse,
      long lastKey, long minTime,
      long maxTime,
      NewsListRequestCallback.RequestType requestType,
      Date startDate, boolean keepCache, boolean fromCache, String uuid);
  void onNewsListFailed(String category, int status, String uuid);
  void onDatabaseLoaded(List<OneNewsInfo> newsList, String category, String requestKey);
}
