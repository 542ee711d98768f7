/*
 * Keeps per-category news lists in memory, together with each category's top news, request ids,
 * time ranges and one listener, inside a lazily created singleton. refreshCategory and
 * loadMoreCategory build a request from this state and hand it to NewsListLoaderManager, with the
 * inner adapter as the callback. Server results come back through onNewsDataArrived, database
 * results through prependNewsList and failures through notifyLoadError, and each of these paths
 * notifies the category's listener. Lists are stored in reverse display order: getNewsAt and
 * removeFavoriteAt count positions from the list's end, and the top news, when set, takes display
 * position 0.
 */
package com.evrovan.toptennews.newsdata;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.evrovan.toptennews.base.callback.NewsListener;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RequestType;
import com.evrovan.toptennews.net.newslist.NewsListListener;
import com.evrovan.toptennews.net.newslist.NewsListLoaderManager;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.personalized.RequestFactory;
import com.evrovan.toptennews.newsdb.NewsDatabase;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.utils.configs.PrefsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻数据管理类，用于管理新闻列表、置顶新闻列表等。
 */
public class NewsDataManager {
  public static int newsCountLarge = 15;
  public static int newsCountSmall = 7;

  /**
   * Declared volatile so that the double-checked locking in getInstance publishes only a fully
   * initialized manager.
   */
  private static volatile NewsDataManager instance = null;

  /**
   * The element at the end of each list is shown first (see getNewsAt). init adds the favorites
   * key, and addReadHistory creates the read-history key on first use.
   */
  private Map<String, List<OneNewsInfo>> categoryNewsLists;
  /**
   * Holds one listener per category; addCategoryListener replaces any earlier listener for the
   * same key.
   */
  private Map<String, NewsListener> categoryListeners;

  /**
   * The value 2 selects secondPageTopNews and any other value selects topNews. Only setPageType
   * changes this field, while getPageType reads the stored preference instead.
   */
  private int pageType = 1;

  private Map<String, OneNewsInfo> topNews;
  private Map<String, OneNewsInfo> secondPageTopNews;

  /**
   * Filled by putRefreshTime; refreshCategory stores epoch milliseconds here.
   */
  private Map<String, Long> categoryRefreshTimes;
  /**
   * Request times of the responses received per category; the set is passed to every
   * RequestFactory.create call.
   */
  private Map<String, Set<Long>> categoryNewsIds;
  /**
   * Read flags of tag-10 items keyed by sourceID. They are saved when a refresh drops such items
   * and restored when the same sourceID arrives again.
   */
  private Map<String, Boolean> readStatusCache;
  /**
   * Holds Pair(minTime, maxTime) from the latest non-empty response; the getters return 0 when a
   * category has no entry.
   */
  private volatile Map<String, Pair<Long, Long>> categoryTimeRanges;

  private boolean refreshing = false;

  private int loadIndex;
  /** Items asked for by one load of a channel list. */
  public static final int LOAD_COUNT = 10;
  /** Items the server may send ahead (the "api" request parameter). */
  public static final int PRELOAD_COUNT = 10;

  private int requestCount;

  /**
   * Slots are compared by identity, and a null slot counts as cleared. A null array counts as
   * empty in isTopNewsEmpty.
   */
  private OneNewsInfo[] newsArray = null;

  /**
   * The int values are what gets stored in Config; init stores Load_From_Server_Before_Local,
   * whose value is 0.
   */
  public enum ToutiaoLoadMode {
    Load_From_Server_Before_Local(0),
    Load_From_Local(1),
    Load_From_Server_After_Local(2);

    private int value;

    ToutiaoLoadMode(int _value) {
      value = _value;
    }

    public int getValue() {
      return value;
    }
  }

  public int getPageType() {
    // Reads the preference with a default of 1, not the pageType field that the top-news methods
    // use.
    return PrefsUtil.getInt("page_type", 1);
  }

  public void setPageType(int type) {
    PrefsUtil.setInt("page_type", type);
    pageType = type;
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  public void setRefreshing(boolean flag) {
    refreshing = flag;
  }

  public int getLoadIndex() {
    return loadIndex;
  }

  public void setLoadIndex(int _index) {
    loadIndex = _index;
  }

  public static NewsDataManager getInstance() {

    // init runs before the assignment, so a thread reading instance sees either null or a fully
    // initialized manager.
    if (instance == null) {
      synchronized (NewsDataManager.class) {
        if (instance == null) {
          NewsDataManager manager = new NewsDataManager();
          manager.init();
          instance = manager;
        }
      }
    }

    return instance;
  }

  public void putRefreshTime(String categoryName, long time) {
    // Null or empty names are ignored. The time is stored unchanged, so the caller chooses the
    // unit.
    if (TextUtils.isEmpty(categoryName)) {
      return;
    }

    if (categoryRefreshTimes == null) {
      categoryRefreshTimes = new HashMap<String, Long>();
    }

    categoryRefreshTimes.put(categoryName, time);
  }

  /**
   * Drops every item that RecycleNewsManager reports as recycled, across all categories. For the
   * favorites key the check passes false instead of true, and each removed favorite is also
   * deleted from the database asynchronously.
   */
  public void clearFilteredNews() {
    if (categoryNewsLists == null) {
      return;
    }
    for (Map.Entry<String, List<OneNewsInfo>> entry : categoryNewsLists.entrySet()) {
      if (entry != null) {
        boolean isfavorite = entry.getKey().equals("__\u6536\u85cf__");
        List<OneNewsInfo> list = entry.getValue();
        if (list == null || list.isEmpty()) {
          continue;
        }
        // Removing through the iterator lets the list shrink during the scan without a
        // ConcurrentModificationException.
        Iterator<OneNewsInfo> it = list.iterator();
        while (it.hasNext()) {
          OneNewsInfo news = it.next();
          if (news != null && RecycleNewsManager.getInstance().isRecycled(news.url, isfavorite == false)) {
            if (isfavorite) {
              NewsTasks.deleteFavoriteAsync(NewsDatabase.computeUrlKey(news));
            }
            it.remove();
          }
        }
      }
    }
  }

  private void init() {
    topNews = new HashMap<String, OneNewsInfo>();
    secondPageTopNews = new HashMap<String, OneNewsInfo>();
    categoryNewsLists = new HashMap<String, List<OneNewsInfo>>();
    categoryListeners = new HashMap<String, NewsListener>();
    categoryTimeRanges = new HashMap<String, Pair<Long, Long>>();
    categoryNewsIds = new HashMap<String, Set<Long>>();
    readStatusCache = new HashMap<String, Boolean>();

    // Resets the load-more mode to server-first each time the singleton is created.
    Config.getInstance().setInt(Config.ConfigIndex.Conf_Toutiao_LoadMore_Mode,
        ToutiaoLoadMode.Load_From_Server_Before_Local.getValue());

    listCallback = new NewsListListenerAdapter();

    // 添加一个“收藏”固定频道
    categoryNewsLists.put("__\u6536\u85cf__", new ArrayList<OneNewsInfo>());
  }

  /**
   * Makes sure the category has a list. The key compared below gets a selector placeholder when
   * its list is empty. onNewsDataArrived inserts before the last element for this key, so the
   * placeholder stays last and is shown first.
   */
  public void addCategory(String name) {
    List<OneNewsInfo> news = categoryNewsLists.get(name);
    if (news == null) {
      news = new ArrayList<OneNewsInfo>();
      categoryNewsLists.put(name, news);
    }

    if (name.equals("\u672c\u5730") && news.isEmpty()) {
      OneNewsInfo localSelector = new OneNewsInfo();
      localSelector.displayType = NewsDisplayType.DISPLAY_TYPE_LOCAL_SELECTOR;
      news.add(localSelector);
    }
  }

  /**
   * Appending puts the new favorite at display position 0; the listener receives the new size and
   * the current time in seconds.
   */
  public void addFavorite(OneNewsInfo news) {
    List<OneNewsInfo> favorites = categoryNewsLists.get("__\u6536\u85cf__");
    if (favorites == null) {
      favorites = new ArrayList<OneNewsInfo>();
    }

    favorites.add(news);
    categoryNewsLists.put("__\u6536\u85cf__", favorites);
    NewsListener listener = categoryListeners.get("__\u6536\u85cf__");
    if (listener != null) {
      listener.onItemUpdated(favorites.size(), false, currentTimeSeconds(), "");
    }
  }

  /**
   * The history is capped at 100 entries. When it is full, index 0 (the entry shown last) is
   * dropped before the new item is appended. An already present item is only moved to the end, and
   * in that case the listener is not notified.
   */
  public void addReadHistory(OneNewsInfo news) {
    List<OneNewsInfo> history = categoryNewsLists.get("__\u9605\u8bfb\u5386\u53f2__");
    if (history == null) {
      history = new ArrayList<OneNewsInfo>();
    }
    if (bumpExistingHistory(news, history)) {
      return;
    }
    if (history.size() == 100) {
      history.remove(0);
    }
    history.add(news);
    categoryNewsLists.put("__\u9605\u8bfb\u5386\u53f2__", history);
    NewsListener listener = categoryListeners.get("__\u9605\u8bfb\u5386\u53f2__");
    if (listener != null) {
      listener.onItemUpdated(history.size(), false, currentTimeSeconds(), "");
    }
  }

  /**
   * Matches on url or title. It moves the match to the end of a copy and stores the copy under the
   * history key, so a caller still holding the old list does not see the move. Returns false for a
   * null or empty history.
   */
  private boolean bumpExistingHistory(OneNewsInfo news, List<OneNewsInfo> history) {
    if (history == null || history.size() <= 0) {
      return false;
    }
    List<OneNewsInfo> newList = new ArrayList<OneNewsInfo>();
    newList.addAll(history);
    for (int i = 0; i < history.size(); i++) {
      OneNewsInfo item = history.get(i);
      if (item.url.equals(news.url) || item.title.equals(news.title)) {
        newList.remove(item);
        newList.add(item);
        categoryNewsLists.put("__\u9605\u8bfb\u5386\u53f2__", newList);
        return true;
      }
    }
    return false;
  }

  public void removeFavorite(OneNewsInfo news) {
    // A url key of -1 is treated as having no favorite, so nothing is removed.
    int key = NewsDatabase.computeUrlKey(news);
    if (key == -1) {
      return;
    }
    List<OneNewsInfo> favorites = categoryNewsLists.get("__\u6536\u85cf__");
    if (favorites == null) {
      return;
    }
    for (int i = 0; i < favorites.size(); i++) {
      if (key == NewsDatabase.computeUrlKey(favorites.get(i))) {
        // Converts the storage index to the display position that removeFavoriteAt expects. With 5
        // favorites and a match at index 1, it passes 3, which removeFavoriteAt turns back into
        // index 1.
        removeFavoriteAt(favorites.size() - i - 1);
        break;
      }
    }
  }

  /**
   * pos is a display position, and out-of-range values are ignored. The database row is deleted
   * asynchronously before the item leaves the list; the listener then gets the new size.
   */
  public void removeFavoriteAt(int pos) {
    List<OneNewsInfo> favorites = categoryNewsLists.get("__\u6536\u85cf__");
    if (favorites == null || pos < 0 || pos >= favorites.size()) {
      return;
    }
    pos = favorites.size() - pos - 1;
    NewsTasks.deleteFavoriteAsync(NewsDatabase.computeUrlKey(favorites.get(pos)));

    favorites.remove(pos);
    NewsListener listener = categoryListeners.get("__\u6536\u85cf__");
    if (listener != null) {
      listener.onItemUpdated(favorites.size(), false, currentTimeSeconds(), "");
    }
  }

  /**
   * The url is marked hated and queued with RecycleNewsManager before it leaves the list, so
   * clearFilteredNews and onNewsDataArrived will filter it out later. The category must already
   * have a list.
   */
  public void removeNews(@NonNull OneNewsInfo news, @NonNull String category) {
    List<OneNewsInfo> list = categoryNewsLists.get(category);
    NewsTasks.markHateAsync(news.url);
    RecycleNewsManager.getInstance().addPendingUrl(news.url);
    list.remove(news);

    if (category.equals("\u63a8\u8350")) {
      boolean topNewsEmpty = isTopNewsEmpty();
      clearTopNewsEntry(news);
      // The split items are removed when this removal cleared the category's top news.
      if (!topNewsEmpty && isTopNewsEmpty()) {
        removeSplitItems(list);
      }
      // Compares by identity with the current top news of this category under the active pageType.
      if (news == getTopNews(category)) {
        removeTopNews(category);
        removeSplitItems(list);
      }
    }
    NewsListener listener = categoryListeners.get(category);
    if (listener != null) {
      listener.onRefreshFinished();
    }
  }

  /**
   * Applies the same hate and recycle steps as removeNews to every item whose isUnlikeDelete is
   * true. It does not notify the listener; notifyCategoryChanged can do that afterwards.
   */
  public void removeReadNews(String category) {
    List<OneNewsInfo> list = categoryNewsLists.get(category);
    if (list == null || list.size() == 0) {
      return;
    }
    Iterator<OneNewsInfo> it = list.iterator();
    while (it.hasNext()) {
      OneNewsInfo info = it.next();
      if (info.isUnlikeDelete()) {
        NewsTasks.markHateAsync(info.url);
        RecycleNewsManager.getInstance().addPendingUrl(info.url);
        if ("\u63a8\u8350".equals(category)) {
          boolean topNewsEmpty = isTopNewsEmpty();
          clearTopNewsEntry(info);
          if (!topNewsEmpty && isTopNewsEmpty()) {
            removeSplitItems(list);
          }
        }
        it.remove();
      }
    }
  }

  public void notifyCategoryChanged(String category) {
    NewsListener listener = categoryListeners.get(category);
    if (listener != null) {
      listener.onRefreshFinished();
    }
  }

  public boolean isFavorite(OneNewsInfo news) {
    if (news == null) {
      return false;
    }
    int key = NewsDatabase.computeUrlKey(news);
    if (key == -1) {
      return false;
    }
    List<OneNewsInfo> favorites = categoryNewsLists.get("__\u6536\u85cf__");
    if (favorites == null) {
      return false;
    }
    for (OneNewsInfo favorite : favorites) {
      if (key == NewsDatabase.computeUrlKey(favorite)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Each item is inserted at index 0, so [a,b,c] becomes [c,b,a,old...]. In display order the old
   * items come first and a,b,c follow at the bottom in their original order. The listener is told
   * the count through onItemRemoved even when the category has no list and nothing was added.
   */
  public void prependNewsList(List<OneNewsInfo> items, String category, String cityName) {
    List<OneNewsInfo> listInfo = categoryNewsLists.get(category);
    if (listInfo != null) {
      for (int i = 0; i < items.size(); i++) {
        listInfo.add(0, items.get(i));
        recordRequestId(category, items.get(i).requestTime);
      }
    }
    NewsListener listener = categoryListeners.get(category);
    if (listener != null) {
      listener.onItemRemoved(items != null ? items.size() : 0, cityName);
    }
  }

  private void recordRequestId(String category, long requestTime) {
    Set<Long> ids = categoryNewsIds.get(category);
    if (ids == null) {
      ids = new HashSet<Long>();
      categoryNewsIds.put(category, ids);
    }
    ids.add(requestTime);
  }

  /**
   * Merges one server response into a known category; responses for categories without a list are
   * dropped. Null and recycled items are skipped, and a tag-8 item becomes the top news instead of
   * a list entry.
   */
  public void onNewsDataArrived(String categoryName, int loadIndex,
                                long maxTime, long minTime, long requestTime, List<OneNewsInfo> originalList,
                                RequestType requestTask, Date dataTime, boolean hasMore, boolean hasRefresh, String cityName) {

    Log.i("NewsListData", "dataArrived");

    List<OneNewsInfo> categoryNews = categoryNewsLists.get(categoryName);
    if (categoryNews != null) {
      // 新增数据
      int length = originalList != null ? originalList.size() : 0;
      Log.i("NewsListData", "dataArrived length:" + length);

      int addedItems = 0;
      // If the news to be added indeed exist
      recordRequestId(categoryName, requestTime);
      // Applies only to a non-empty refresh into a non-empty list. It drops the previous
      // update-position splitter and adds a new one, so the new splitter sits between the older
      // entries and this refresh's entries.
      if ((length > 0) && (categoryNews.size() > 0) && (requestTask == RequestType.TASK_REFRESH_DATA)) {
        // Walks back from the end over at most the 29 most recently shown entries, never reaching
        // index 0. It removes tag-10 items after caching their read flags, and it stops after
        // removing the first update-position splitter it finds.
        for (int i = categoryNews.size() - 1; i > 0; --i) {
          if (i <= categoryNews.size() - 30) {
            break;
          }
          OneNewsInfo splitter = categoryNews.get(i);
          if (splitter.tag == 10) {
            readStatusCache.put(splitter.sourceID, splitter.hasRead);
            categoryNews.remove(i);
            continue;
          }
          if (splitter.displayType != NewsDisplayType.DISPLAY_TYPE_UPDATE_POS) {
            continue;
          }
          categoryNews.remove(i);
          break;
        }
        OneNewsInfo splitter = new OneNewsInfo();
        splitter.displayType = NewsDisplayType.DISPLAY_TYPE_UPDATE_POS;
        splitter.articleType = OneNewsInfo.ArticleType.UpdatePos;
        if (categoryName.equals("\u672c\u5730")) {
          // Inserting before the last element keeps the local selector placeholder last.
          categoryNews.add(categoryNews.size() - 1, splitter);
        } else {
          categoryNews.add(splitter);
        }
      }
      OneNewsInfo newTopNews = null;
      for (int i = 0; i < length; i++) {
        // 获取新闻在原来数组中的位置
        int pos;
        if (requestTask == RequestType.TASK_REFRESH_DATA) {
          // A refresh reads the response backwards and appends each item. For [A,B,C] it appends
          // C,B,A, so A ends last and is shown first. A load reads forwards and inserts each item
          // at 0, so A,B,C appear in order at the bottom.
          pos = length - i - 1;
        } else {
          pos = i;
        }

        OneNewsInfo post = originalList.get(pos);

        if (post == null || RecycleNewsManager.getInstance().isRecycled(post.url, true)) {
          continue;
        }

        if (post.tag == 8) {
          // When several items have tag 8, the last one processed wins.
          newTopNews = post;
        } else {
          if (post.tag == 10) {
            Boolean cache = readStatusCache.get(post.sourceID);
            if (cache != null) {
              post.hasRead = cache;
            }
          }
          if (categoryName.equals("\u672c\u5730")) {
            if (requestTask == RequestType.TASK_REFRESH_DATA) {
              // Inserts before the placeholder at the end; an empty list takes index 0.
              int index = categoryNews.size() > 0 ? categoryNews.size() - 1 : categoryNews.size();
              categoryNews.add(index, post);
            } else if (requestTask == RequestType.TASK_LOAD_DATA) {
              categoryNews.add(0, post);
            }
          } else {
            if (requestTask == RequestType.TASK_REFRESH_DATA) {
              categoryNews.add(post);
            } else {
              categoryNews.add(0, post);
            }
          }

          // Counts only list entries, not skipped items or the top news.
          addedItems++;
        }
      }

      if (requestTask == RequestType.TASK_REFRESH_DATA) {
        // A refresh always replaces the top news; passing null removes it when the response has no
        // tag-8 item.
        setTopNews(categoryName, newTopNews);
      }

      if (originalList != null && originalList.size() > 0) {
        // The range is overwritten rather than widened, and it is also saved through NewsDatabase.
        categoryTimeRanges.put(categoryName, new Pair<Long, Long>(minTime, maxTime));
        NewsDatabase.saveNewsIndex(categoryName, minTime, maxTime);
      }
      Log.i("NewsListData", "CategoryName :" + categoryName);

      NewsListener listener = categoryListeners.get(categoryName);
      if (listener != null) {
        // A refresh reports the count, hasMore and loadIndex, while a page load reports only the
        // count.
        if (requestTask == RequestType.TASK_REFRESH_DATA) {
          Log.i("NewsListData", "NewsDataManager onRefreshDataArrived");
          listener.onItemUpdated(addedItems, hasMore, loadIndex, cityName);
        } else {
          listener.onPageLoaded(addedItems, cityName);
        }
      }
    }
  }

  /**
   * Searches by identity and returns -1 when the item is absent or the array is null.
   */
  public int indexOfNews(OneNewsInfo news) {
    if (news == null || newsArray == null) {
      return -1;
    }
    int i = 0;
    for (OneNewsInfo oneNewsInfo : newsArray) {
      if (oneNewsInfo == news) {
        return i;
      }
      i++;
    }
    return -1;
  }

  private void removeSplitItems(List<OneNewsInfo> list) {
    if (list == null) {
      return;
    }
    for (int i = 0; i < list.size(); ++i) {
      if (list.get(i).displayType == NewsDisplayType.DISPLAY_TYPE_SPLIT_COMMON) {
        list.remove(i);
        // Steps the index back after a removal so the element that shifted into slot i is still
        // checked.
        --i;
      }
    }
  }

  /**
   * Nulls every slot that holds this same object.
   */
  private void clearTopNewsEntry(OneNewsInfo post) {
    if (post == null || newsArray == null) {
      return;
    }
    for (int i = 0; i < newsArray.length; ++i) {
      if (newsArray[i] == post) {
        newsArray[i] = null;
      }
    }
  }

  private boolean isTopNewsEmpty() {
    if (newsArray == null) {
      return true;
    }
    for (OneNewsInfo oneNewsInfo : newsArray) {
      if (oneNewsInfo != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Acts only on the local key. A list with more than one entry is reset to a single selector
   * placeholder; a list with one entry is left unchanged.
   */
  public void clearLocalCategory(String categoryName, String cityName) {
    if (categoryName.equals("\u672c\u5730")) {
      List<OneNewsInfo> localCategory = categoryNewsLists.get(categoryName);

      if (localCategory.size() > 1) {
        localCategory.clear();

        OneNewsInfo localSelector = new OneNewsInfo();
        localSelector.displayType = NewsDisplayType.DISPLAY_TYPE_LOCAL_SELECTOR;
        localCategory.add(localSelector);
      }
    }
  }

  public static OneNewsInfo parseNewsInfo(String categoryName, JSONObject jsonObject)
      throws JSONException {
    // Delegates to the shared parser, passing the category name twice and 0; a JSONException
    // propagates to the caller.
    return NewsParserFactory.getInstance().parse(categoryName, jsonObject, categoryName, 0);
  }

  public long getCategoryMaxTime(String news_class) {
    Pair<Long, Long> result = categoryTimeRanges.get(news_class);
    // Returns 0 until a non-empty response has been recorded for this category.
    return result == null ? 0 : result.second;
  }

  public long getCategoryMinTime(String news_class) {
    Pair<Long, Long> result = categoryTimeRanges.get(news_class);
    return result == null ? 0 : result.first;
  }

  public int getFirstPublishTime(String categoryName) {
    int result = 0;
    if (categoryNewsLists != null) {
      List<OneNewsInfo> news = categoryNewsLists.get(categoryName);
      if (news != null) {
        // Index 0 is the item shown last; returns 0 for an empty or unknown category.
        result = news.size() == 0 ? 0 : news.get(0).publishTime;
      }
    }
    return result;
  }

  public int getLastPublishTime(String categoryName) {
    int result = 0;
    if (categoryNewsLists != null) {
      List<OneNewsInfo> news = categoryNewsLists.get(categoryName);
      if (news != null) {
        // The last element is the item shown first.
        result = news.size() < 1 ? 0 : news.get(news.size() - 1).publishTime;
      }
    }
    return result;
  }

  /**
   * Chooses the map by the pageType field, not by the stored preference.
   */
  public OneNewsInfo getTopNews(String category) {
    return pageType != 2 ? topNews.get(category)
                         : secondPageTopNews.get(category);
  }

  public void removeTopNews(String category) {
    (pageType != 2 ? topNews : secondPageTopNews).remove(category);
  }

  /**
   * A null post removes the entry. When the new post has the same url as the old one (ignoring
   * case), it inherits the old read flag.
   */
  public void setTopNews(String category, OneNewsInfo post) {
    if (post == null) {
      removeTopNews(category);
    } else {
      OneNewsInfo oldNews = getTopNews(category);
      if (oldNews != null && !TextUtils.isEmpty(oldNews.url)
          && oldNews.url.equalsIgnoreCase(post.url)) {
        post.hasRead = oldNews.hasRead;
      }
      (pageType != 2 ? topNews : secondPageTopNews).put(category, post);
    }
  }

  // 获取子分类下新闻的数量
  public int getCategoryNewsCount(String categoryName) {
    OneNewsInfo topNews = getTopNews(categoryName);
    // Adds one for the top news, matching getNewsAt. Returns 0 when there is no list, even if a
    // top news is set.
    return categoryNewsLists.get(categoryName) != null ? categoryNewsLists.get(categoryName).size()
        + (topNews != null ? 1 : 0) : 0;
  }

  /**
   * With a top news set, pos 0 returns it and later positions shift down by one. With 4 list items
   * and a top news, pos 2 becomes 1 and reads index 4-1-1 = 2. Returns null past the end.
   */
  public OneNewsInfo getNewsAt(String category, int pos) {
    OneNewsInfo topNews = getTopNews(category);
    if (topNews != null) {
      if (pos == 0) {
        return topNews;
      } else {
        --pos;
      }
    }

    List<OneNewsInfo> list = categoryNewsLists.get(category);
    return list != null && pos < list.size() ? list.get(list.size() - pos - 1) : null;
  }

  // 请求回调
  private NewsListListenerAdapter listCallback;

  public NewsListListener getListCallback() {
    return listCallback;
  }

  /**
   * 请求列表数据
   *
   * @param categoryName
   */
  public NewsListParams createRequest(String categoryName) {
    // 请求参数
    NewsListParams task = RequestFactory.create(categoryName, getCategoryMaxTime(categoryName),
        getCategoryMinTime(categoryName), getLastPublishTime(categoryName),
        getFirstPublishTime(categoryName), requestCount, getCategoryNewsCount(categoryName), false,
        categoryNewsIds.get(categoryName));

    return task;
  }

  /**
   * 手动或自动刷新列表
   *
   * @param categoryName
   * @param newsCount
   * @param isAuto
   */
  public void refreshCategory(String categoryName, int newsCount, boolean isAuto) {
    // Created here because onNewsDataArrived ignores categories without a list.
    if (categoryNewsLists.get(categoryName) == null) {
      categoryNewsLists.put(categoryName, new ArrayList<OneNewsInfo>());
    }

    putRefreshTime(categoryName, new Date().getTime());

    // The request carries the stored time range, the publish times at both list ends, the count
    // including the top news and the request-id set.
    NewsListLoaderManager.getInstance().getLoader(categoryName).load(categoryName,
        RequestType.TASK_REFRESH_DATA, newsCount, isAuto,
        RequestFactory.create(categoryName, getCategoryMaxTime(categoryName),
            getCategoryMinTime(categoryName), getLastPublishTime(categoryName),
            getFirstPublishTime(categoryName), requestCount,
            getCategoryNewsCount(categoryName), false, categoryNewsIds.get(categoryName)),
        listCallback);
  }

  public void loadMoreCategory(String categoryName, int loadIndex) {
    // Builds the same request as a refresh but uses TASK_LOAD_DATA, passes loadIndex in the count
    // slot and sets isAuto to false. It does not create a missing list.
    NewsListLoaderManager.getInstance().getLoader(categoryName).load(categoryName,
        RequestType.TASK_LOAD_DATA, loadIndex, false,
        RequestFactory.create(categoryName, getCategoryMaxTime(categoryName),
            getCategoryMinTime(categoryName), getLastPublishTime(categoryName),
            getFirstPublishTime(categoryName), requestCount,
            getCategoryNewsCount(categoryName), false, categoryNewsIds.get(categoryName)),
        listCallback);
  }

  public void addCategoryListener(String category, NewsListener listener) {
    categoryListeners.put(category, listener);
  }

  public void removeCategoryListener(String category, NewsListener listener) {
    if (categoryListeners != null) {
      // Removes the category's entry whatever listener is passed.
      categoryListeners.remove(category);
    }
  }

  public void notifyLoadError(String categoryName, int errorNo, String cityName) {
    NewsListener listener = categoryListeners.get(categoryName);
    if (listener != null) {
      // The error number is passed as the first argument of onItemInserted.
      listener.onItemInserted(errorNo, cityName);
    }
  }

  private long currentTimeSeconds() {
    // Converts milliseconds to whole seconds by integer division.
    return System.currentTimeMillis() / 1000;
  }

  /**
   * Routes loader callbacks back into the manager; init creates the single instance that every
   * request uses.
   */
  public class NewsListListenerAdapter implements NewsListListener {

    @Override
    public void onNewsListLoaded(String categoryName, List<OneNewsInfo> newsList, int loadIndex, long maxTime,
                                 long minTime, long requestTime, RequestType requestTask, Date dataTime, boolean hasMore,
                                 boolean hasRefresh, String cityName) {
      onNewsDataArrived(categoryName, loadIndex, maxTime, minTime, requestTime, newsList,
          requestTask, dataTime, hasMore, hasRefresh, cityName);
    }

    @Override
    public void onNewsListFailed(String categoryName, int loadIndex, String cityName) {
      // Passes loadIndex in notifyLoadError's error-number slot.
      notifyLoadError(categoryName, loadIndex, cityName);
    }

    @Override
    public void onDatabaseLoaded(List<OneNewsInfo> items, String categoryName, String cityName) {
      prependNewsList(items, categoryName, cityName);
    }
  }

}
