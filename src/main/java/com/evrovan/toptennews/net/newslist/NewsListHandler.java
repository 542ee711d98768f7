/*
 * Callback contract for one news-list request. processResponse turns the raw response body into
 * NewsListData, which onSuccess then receives; onError gets a status code instead. Every call
 * carries the request's uuid so results can be matched to it.
 */
package com.evrovan.toptennews.net.newslist;

import java.util.Date;

public interface NewsListHandler {
  NewsListData processResponse(String category, NewsListRequestCallback.RequestType requestType,
                        Date dateTask,boolean keepCache, String networkResponse, String uuid);
  void onSuccess(String category, NewsListRequestCallback.RequestType requestType,
                 Date dateTask, boolean keepCache, NewsListData data, String uuid);
  void onError(String category, NewsListRequestCallback.RequestType requestType, int status, String uuid);
}
