/*
 * Loads a category's news from the local database off the UI thread and delivers it to a
 * NewsListListener. execute must receive the category, an Integer and a Set<Long>, in that order.
 * doInBackground tags the read with a fresh key, recorded in PingbackCache as a database load.
 * onPostExecute then passes the rows, the category and that key to onDatabaseLoaded. A static
 * per-category time map is kept alongside.
 */
package com.evrovan.toptennews.net.newslist;

import android.os.AsyncTask;

import com.evrovan.toptennews.newsdb.NewsDatabase;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.pingback.PingbackCache;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsListTask extends AsyncTask<Object, Void, List<OneNewsInfo>> {
  NewsListListener listener;
  private String category;
  private String requestKey;
  /**
   * Holds the first time stored for each category. It is shared by all tasks and emptied only by
   * clearTimes.
   */
  private static Map<String, Long> lastRecordTimes = new HashMap<>();

  /**
   * A category already present keeps its first value; for example, putting 5 then 9 for the same
   * category leaves 5.
   */
  public static void putTimeIfAbsent(String cat, long val) {
    Long l = lastRecordTimes.get(cat);
    if (l == null) {
      lastRecordTimes.put(cat, val);
    }
  }

  public static void clearTimes() {
    if (lastRecordTimes != null) {
      lastRecordTimes.clear();
    }
  }

  public NewsListTask(String cat, NewsListListener listener) {
    this.category = cat;
    this.listener = listener;
  }

  @Override
  protected List<OneNewsInfo> doInBackground(Object... params) {
    return this.loadInBackground(params);
  }

  protected List<OneNewsInfo> loadInBackground(Object... params) {
    String key = DeviceUtils.generateUuid();
    // Kept so onPostExecute reports the same key the database read and the pingback record used.
    requestKey = key;
    PingbackCache.putLoadRecord(key, "database");
    List<OneNewsInfo> results = queryNewsList(key, params);
    return results;
  }

  protected void deliverResult(List<OneNewsInfo> results) {
    listener.onDatabaseLoaded(results, category, requestKey);
  }

  private List<OneNewsInfo> queryNewsList(String key, Object... params) {
    // params[0] replaces the category given to the constructor. The casts throw ClassCastException
    // if the arguments arrive in another order or type.
    category = (String)params[0];

    List<OneNewsInfo> list =
            NewsDatabase.loadNews((Integer)params[1], (Set<Long>)params[2], category, key);
    return list;
  }

  @Override
  protected void onPostExecute(List<OneNewsInfo> result) {
    deliverResult(result);
  }
}
