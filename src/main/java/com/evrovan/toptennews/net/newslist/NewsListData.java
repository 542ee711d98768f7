/*
 * Holds one parsed news-list response: the items and their raw JSON, count, time bounds, status,
 * cache origin, last key and list position. It has no behaviour; its public fields are filled
 * directly.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.List;

import org.json.JSONObject;

public class NewsListData {
  public List<OneNewsInfo> newsList;
  public long requestTime;
  public int totalCount;
  public long minTime;
  public long maxTime;
  public int status;
  public boolean fromCache;
  public String lastKey;
  public List<JSONObject> rawItems;
  public String listId;
  public int listIndex;
}
