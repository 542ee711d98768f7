/*
 * Reports the progress of a web-detail download to a page bridge as small JSON status strings, and
 * stores the finished page. The client calls onBefore (status start) and onProgress (status
 * progress, skipping repeats), then either the response callbacks or onError. On success a
 * pingback is sent and a WebDetailBuilder turns the response into page JSON. That JSON is saved in
 * the page store under the MD5 hex of its text, and a finish status carrying the key follows.
 * Failures on that path send an error status instead. pageKey ties PingbackCache timing and
 * success records to this download.
 */
package com.evrovan.toptennews.net.offline;

import com.evrovan.toptennews.utils.Md5Utils;
import com.evrovan.http.callback.JsonCallback;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.RequestDataHandler;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.net.webdetail.WebDetailBuilder;
import com.evrovan.toptennews.net.webdetail.WebDetailBuilderFactory;
import com.evrovan.toptennews.pingback.PingbackCache;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadCallback extends JsonCallback {

  WebJsBridge pageStore;
  protected RequestDataHandler webBridge;
  boolean preload;
  boolean openWhenDone;
  private String pageKey;
  /**
   * Captured once from the bridge's activity; empty when there is no bridge or no activity.
   */
  private final String originalUrl;
  private final String pageTitle;
  /**
   * Starts at -1, so the first report, even 0, is never treated as a repeat.
   */
  long lastProgress = -1;

  /**
   * Last status string sent by the finish or error path.
   */
  String lastStatusJson;

  @Override
  public void onResponseWorker(Object json, int nid) {
    handleSuccess((JSONObject)json, nid);
  }

  @Override
  public void onResponse(Object json, int nid) {
    handleResponse((JSONObject)json, nid);
  }

  public OfflineDownloadCallback(RequestDataHandler webBridge, WebJsBridge store, boolean pl,
                                 boolean openWhenDone, String key) {
    this.pageStore = store;
    this.webBridge = webBridge;
    this.preload = pl;
    this.openWhenDone = openWhenDone;
    this.pageKey = key;

    WebActivity activity = null;
    if (webBridge != null) {
      activity = webBridge.getActivity();
    }
    if (activity != null) {
      originalUrl = activity.getOriginalUrl();
      pageTitle = activity.getSourceID();
    } else {
      originalUrl = "";
      pageTitle = "";
    }
  }

  @Override
  public void onBefore(Request request, int nid) {
    super.onBefore(request, nid);
    JSONObject resp = new JSONObject();
    // Fallback sent if building the JSON fails, so the bridge still receives a status.
    String jsonStr = "{\"status\":\"error\"}";
    try {
      resp.put("status", "start");
      resp.put("progress", 0);
      jsonStr = resp.toString();
    } catch (JSONException e1) {
    }
    if (webBridge != null) {
      webBridge.reportStatus(jsonStr);
    }
  }


  @Override
  public void onProgress(long progress, long total, int id) {
    super.onProgress(progress, total, id);
    JSONObject resp = new JSONObject();

    // Equal consecutive values are dropped, and lastProgress changes only after a successful
    // build; for example, 40, 40, 55 sends 40 and then 55.
    if (progress == lastProgress) return;

    String jsonStr = "{\"status\":\"error\"}";
    try {
      resp.put("status", "progress");
      resp.put("progress", progress);
      jsonStr = resp.toString();
      lastProgress = progress;
    } catch (JSONException e1) {
    }
    if (webBridge != null) {
      webBridge.reportStatus(jsonStr);
    }
  }


  public void handleSuccess(JSONObject json, int nid) {
    super.onResponseWorker(json, nid);
    // Sent for every parsed response before any page building, so it fires even when saveAndNotify
    // later reports an error.
    PingbackExport.pingGetContentResult(this.preload, this.originalUrl, 0);
  }

  public void handleResponse(JSONObject json, int nid) {
    super.onResponse(json, nid);

    // Without a bridge or an activity, nothing is recorded or stored and no finish status is sent.
    if (webBridge != null) {
      WebActivity activity = webBridge.getActivity();
      if (activity != null) {
        PingbackCache.setBaseReceiveTime(pageKey, System.currentTimeMillis());
        PingbackCache.setBaseSuccess(pageKey, true);
        saveAndNotify(activity, json);
      }
    }
  }


  @Override
  public void onError(Call call, Throwable e) {
    super.onError(call, e);
    // Receive time and failure are recorded before the error status goes out.
    PingbackCache.setBaseReceiveTime(pageKey, System.currentTimeMillis());
    PingbackCache.setBaseSuccess(pageKey, false);

    sendErrorStatus();

  }

  private void sendFinishStatus(String key) {
    try {
      JSONObject status = new JSONObject();
      status.put("status", "finish");
      status.put("progress", 100);
      status.put("key", key);
      // Set before the bridge check, so it holds the latest status even when webBridge is null.
      lastStatusJson = status.toString();

      if (webBridge != null) {
        webBridge.reportStatus(lastStatusJson);
      }
    } catch (JSONException e) {

    }
  }

  private void sendErrorStatus() {
    lastStatusJson = "{\"status\":\"error\"}";
    if (webBridge != null) {
      webBridge.reportStatus(lastStatusJson);
    }
  }

  private void openFirstUrl(WebActivity activity, JSONObject json) {
    try {
      // Points the activity at the first url_info entry's url. Any problem here is swallowed, so
      // saving still proceeds.
      if (activity != null && json.has("url_info")) {
        JSONArray urls = json.optJSONArray("url_info");
        // An empty array makes get(0) throw, and the catch below absorbs it.
        if (urls != null && urls.get(0) != null) {
          JSONObject first = (JSONObject)urls.get(0);
            if (first != null && first.has("url")) {
              activity.setOriginalUrl(first.optString("url"));
            }
        }
      }
    } catch (Throwable tr) {
    }

  }

  private void saveAndNotify(WebActivity activity, JSONObject webDetail) {
    try {
      openFirstUrl(activity, webDetail);

      // A null builder or a null built result each stop with an error status, and nothing is
      // stored.
      WebDetailBuilder builder = WebDetailBuilderFactory.create(activity, webDetail);
      if (builder == null) {
        sendErrorStatus();
        return;
      }
      JSONObject prettyDetails = builder.build();
      if (prettyDetails == null) {
        sendErrorStatus();
        return;
      }
      // Marks the moment the page JSON is ready, before hashing and storing.
      PingbackCache.setBaseStage1Time(pageKey, System.currentTimeMillis());

      String data = prettyDetails.toString();

      // The key is the MD5 hex of the exact string stored, so identical page content always gets
      // the same key.
      String key = Md5Utils.md5Hex(data);

      pageStore.putData(key, data);
      if (openWhenDone) {
        // With openWhenDone set, the activity is told directly. The finish status is still sent
        // afterwards.
        activity.onPageDataLoaded();
      }
      sendFinishStatus(key);
    } catch (JSONException e) {
      sendErrorStatus();
    }
  }
}
