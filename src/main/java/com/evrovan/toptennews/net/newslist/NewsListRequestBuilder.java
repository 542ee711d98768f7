/*
 * Assembles and sends the HTTPS getnewslist request for one category. Callers chain setters that
 * either record state or put query parameters, then call build. build adds device, location,
 * network and flag parameters, creates a fresh uuid, and wires a NewsListRequestCallback into an
 * HttpRequest; that callback carries the category, request type, keepCache flag, handler and uuid.
 * start then enqueues the request as GET, or as POST when a body is set. build must come before
 * start, and setGifEnabled and setJpgEnabled must come before build because the flags are read
 * there.
 */
package com.evrovan.toptennews.net.newslist;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.CellUtils;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.utils.configs.Config;

public class NewsListRequestBuilder extends NewsRequest {


  NewsListHandler listener;
  NewsListRequestCallback.RequestType requestType;
  String category;
  boolean keepCache;
  boolean gifEnabled;
  boolean jpgEnabled;
  /**
   * Regenerated on every build. It is sent as toptenuuid and given to the callback, so pingbacks
   * and handler calls share the request's id.
   */
  private String uuid;

  /**
   * Called only from build; appendFlags runs here, so gifEnabled and jpgEnabled must already be
   * set.
   */
  protected void addListParams() {
    Context context = MainGlobals.getContext();
    addBaseParams(DeviceUtils.getSerialNumber(), DeviceUtils.getManufacturer(),
        DeviceUtils.getPhoneModel(), DeviceUtils.getAndroidId(context),
        CellUtils.getBaseStationId());
    //add extra params
    putString("cid", Config.getInstance().getString(Config.ConfigIndex.Conf_Push_Client_ID));

    putInt("playg", CloudConfigs.getInt(CloudConfigIndex.PLAY_GROUP));
    // Any state other than Wi-Fi, including no connection at all, is reported as mobile.
    String nt = NetworkUtils.isWifiConnected(MainGlobals.getContext()) ? "wifi" : "mobile";
    putString("nt", nt);

    appendFlags();
    uuid = DeviceUtils.generateUuid();
    putString("toptenuuid", uuid);
  }

  public NewsListRequestBuilder setCategory(String cat) {
    this.category = cat;
    // The b parameter gets the channel's title when ChannelManager knows the name, and the raw
    // category string otherwise.
    ChannelInfo channel = ChannelManager.getInstance().getChannelByName(cat);
    String b;
    if (channel != null) {
      b = channel.getTitle();
    } else {
      b = cat;
    }
    putString("b", b);
    return this;
  }

  public NewsListRequestBuilder setRequestType(NewsListRequestCallback.RequestType type) {
    this.requestType = type;
    // Each of the two RequestType values sets both mode and ac. A null type throws
    // NullPointerException at the switch.
    switch (type) {
      case TASK_REFRESH_DATA:
        putString("mode", "up");
        putString("ac", "refresh");
        break;
      case TASK_LOAD_DATA:
        putString("mode", "down");
        putString("ac", "load");
        break;
    }
    return this;
  }

  public NewsListRequestBuilder setTemplate(int template) {
    putInt("t", template);
    return this;
  }

  public NewsListRequestBuilder setCount(int count) {
    putInt("count", count);
    return this;
  }

  public NewsListRequestBuilder setLastIndex(long lastIndex) {
    putLong("lastindex", lastIndex);
    return this;
  }

  public NewsListRequestBuilder setMaxIndex(long maxIndex) {
    putLong("maxindex", maxIndex);
    return this;
  }

  public NewsListRequestBuilder setGifEnabled(boolean enabled) {
    // Only recorded here; the f parameter is written from it later, in build.
    gifEnabled = enabled;

    return this;
  }

  public NewsListRequestBuilder setJpgEnabled(boolean enabled) {
    jpgEnabled = enabled;
    return this;
  }

  public NewsListRequestBuilder setKeepCache(boolean keepCache) {
    this.keepCache = keepCache;
    return this;
  }

  public NewsListRequestBuilder setAdEnabled(boolean enabled) {
    // Passing false adds nothing to the request.
    if (enabled) putInt("ad", 3);
    return this;
  }

  public NewsListRequestBuilder setListener(NewsListHandler listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Builds f in a fixed order: both flags give gj, gif only g, jpg only j, and neither an empty
   * string.
   */
  private void appendFlags() {
    String flags = "";
    if (gifEnabled) {
      flags += "g";
    }
    if (jpgEnabled) {
      flags += "j";
    }
    putString("f", flags);
  }

  /**
   * The argument names dpt and regpt are sent as tpt and dbpt, so argument and parameter names
   * differ.
   */
  public NewsListRequestBuilder setTimestamps(long ts1, long ts2, long rc, int dpt, int bpt, int regpt) {
    putLong("ts1", ts1);
    putLong("ts2", ts2);
    putLong("rc", rc);
    putInt("tpt", dpt);
    putInt("bpt", bpt);
    putInt("dbpt", regpt);
    return this;
  }

  /**
   * Calling build twice regenerates the uuid and replaces both the callback and the downloader.
   */
  public NewsListRequestBuilder build() {
    addListParams();

    NewsListRequestCallback callback =
        new NewsListRequestCallback(this, category, keepCache,
            requestType, listener, uuid);
    downloader = new HttpRequest(this, callback);
    return this;
  }

  private HttpRequest downloader;

  private void addBaseParams(String sn, String mn, String pn, String aid, int jcid) {
    setScheme("https://");
    setUrl(DomainConfig.getDomain(5));
    addCommonParams(MainGlobals.getContext());
    putString("cmd", "getnewslist");
    putString("sn", sn);
    putString("mn", mn);
    putString("pn", pn);
    putString("aid", aid);
    putInt("jcid", jcid);
    AppInitializer.InitParams initParams = AppInitializer.getParams();
    if (initParams != null) {
      // Coordinates are scaled by 100000 and truncated to a long; for example, latitude 39.904211
      // becomes 3990421. The location time goes from milliseconds to seconds. All location
      // parameters are skipped when AppInitializer has no params.
      putLong("lat", (long)(initParams.latitude * 100000));
      putLong("lon", (long)(initParams.longitude * 100000));
      putString("lcity", initParams.city);
      putLong("loctime", initParams.time / 1000);
      putInt("loctype", initParams.code);
    }
  }

  public void start() {
    // Thrown when build has not been called first.
    if (downloader == null) {
      throw new RuntimeException("Downloader 不能为空");
    }

    // postBody is inherited; a null or empty body means GET.
    if (TextUtils.isEmpty(postBody)) {
      downloader.enqueueGetDefault();
    } else {
      downloader.enqueuePostDefault();
    }

  }

}
