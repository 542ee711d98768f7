/*
 * Bridges the HTTP client's callback stages to a NewsListHandler for one news-list request. The
 * response body is read as a string and passed to the handler's processResponse. The resulting
 * NewsListData then reaches onResponse, which calls onSuccess, or onError with status -3 when the
 * data is null. Transport failures call onError with -1. Before the request, a start pingback is
 * sent at most once, and only when the request's category is the one currently selected.
 */
package com.evrovan.toptennews.net.newslist;

import android.util.Log;

import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.model.request.RequestBuilder;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class NewsListRequestCallback extends AbstractCallback {
  public enum RequestType {
    TASK_REFRESH_DATA, TASK_LOAD_DATA
  };

  private NewsListHandler listener;

  private RequestBuilder requestBuilder;
  private String category;
  private boolean keepCache;
  private RequestType requestType;
  /**
   * Set at construction, not when the request starts, and passed to the handler as the task date.
   */
  private Date startDate;
  private boolean reported = false;
  private String uuid;

  public NewsListRequestCallback(final RequestBuilder requestBuilder,
                                 final String cat, final boolean keepCache,
                                 final RequestType requestType, NewsListHandler listener,
                                 String uuid) {
    this.requestBuilder = requestBuilder;
    this.category = cat;
    this.keepCache = keepCache;
    this.requestType = requestType;
    startDate = new Date();
    this.listener = listener;
    this.uuid = uuid;
  }

  @Override
  public Object parseNetworkResponse(Response response, Call call) throws Exception {
    NewsListData data = parseResponse(response, call);
    return data;
  }

  @Override
  public void onResponse(Object response, int nid) {
    deliverResult((NewsListData) response, nid);
  }

  public NewsListData parseResponse(Response response, Call call) throws Exception {
      super.parseNetworkResponse(response, call);
      // An OkHttp body can be read only once, so the whole string is taken here and handed on.
      String bodyStr = response.body().string();
      return listener.processResponse(category, requestType, startDate, keepCache, bodyStr, uuid);
  }

    @Override
    public void onError(Call call, Throwable e) {
      super.onError(call, e);
      listener.onError(category, requestType, -1, uuid);
    }

  public void deliverResult(NewsListData data, int nid) {
    super.onResponse(data, nid);
    Log.i("NewsListData", "NewsListRequestCallback onUIResponse");
    if (data != null) {
      listener.onSuccess(category, requestType, startDate, keepCache, data, uuid);
    } else {
      listener.onError(category, requestType, -3, uuid);
    }
  }

  // 在开始时候上报
  @Override
  public void onBefore(Request request, int nid) {
    super.onBefore(request, nid);
    // reported makes the start pingback one-shot even if onBefore runs more than once on this
    // callback.
    if (!reported) {
      reported = true;
      if (category.equals(CategoryManager.getInstance()
              .getSelectedName())) {
        // Any type other than refresh, which means TASK_LOAD_DATA, counts as load-more.
        if (requestType == RequestType.TASK_REFRESH_DATA) {
          PingbackExport.pingListStartUpdate(false, uuid);
        } else {
          PingbackExport.pingListStartLoadMore(false, uuid);
        }
      }
    }
  }
}
