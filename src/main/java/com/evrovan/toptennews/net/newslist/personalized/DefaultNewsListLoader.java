/*
 * Sends a request for a personalized news list and turns the JSON reply into a NewsListData for
 * the listener. load picks the request fields: a refresh sends the tab type and a min/max time
 * range, and any other type sends the timestamp counters stored in Config. Each request gets its
 * own PersonalizedHandler, which carries a requestKey so every PingbackCache record of one load
 * shares a key. processResponse parses the list, filters it, saves the raw items and writes back
 * the Config counters that the next non-refresh load reads. onSuccess and onError then report the
 * result to pingbacks and the listener.
 */
package com.evrovan.toptennews.net.newslist.personalized;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.newslist.NewsListData;
import com.evrovan.toptennews.net.newslist.NewsListHandler;
import com.evrovan.toptennews.net.newslist.NewsListListener;
import com.evrovan.toptennews.net.newslist.NewsListLoader;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.NewsListRequestBuilder;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback;
import com.evrovan.toptennews.net.newslist.NewsListTask;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsManager;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.pingback.PingbackCache;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.utils.configs.MemConfig;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultNewsListLoader extends NewsListLoader {

    /**
     * Builds and starts a non-refresh request with the stored timestamp counters. Its only caller
     * in this class is load's non-refresh branch, so the template set below is always listIndex,
     * never listId.
     */
    private void startRequest(String spec,  NewsListRequestCallback.RequestType requestType, int count, long time,
                              int index, boolean isKeepCache, long loadCountTimestamp, long lastLoadRequestTime,
                              long remainCount, int listId, int listIndex, boolean needAD, RequestFactory params,
                              NewsListListener listener, final String requestKey) {
        NewsListRequestBuilder builder = new NewsListRequestBuilder();
        builder.setCategory(spec)
                .setListener(new PersonalizedHandler(params, listener, requestKey))
                .setTemplate(requestType == NewsListRequestCallback.RequestType.TASK_REFRESH_DATA ? listId : listIndex)
                .setLastIndex(time)
                .setRequestType(requestType)
                .setCount(count)
                .setKeepCache(isKeepCache)
                .setGifEnabled(ChannelManager.getInstance().isChannelEnabled("GIF"))
                .setJpgEnabled(ChannelManager.getInstance().isChannelEnabled("笑话"))
                .setTimestamps(loadCountTimestamp, lastLoadRequestTime, remainCount, listId, listIndex, index)
                .setAdEnabled(needAD)
                .build()
                .start();
    }

    @Override
    public void load(String category, NewsListRequestCallback.RequestType requestType, int count, boolean isKeepCache, final NewsListParams params, NewsListListener listener) {
        // params must really be a RequestFactory, or this cast throws ClassCastException before
        // any request is built.
        RequestFactory factory = (RequestFactory) params;
        // A fresh key for each load; the handler reuses it so the receive, stage and success
        // records in PingbackCache belong to this one request.
        String requestKey = DeviceUtils.getRequestKey();
        PingbackCache.putLoadRecord(requestKey, "hot");
        // A refresh sends a time window (min and max) and the tab type as template, and skips the
        // stored counters that the other branch sends.
        if (requestType == NewsListRequestCallback.RequestType.TASK_REFRESH_DATA){
            int tabType = params.getTabType();
            long minIndex = params.getMinTime();
            NewsListRequestBuilder builder = new NewsListRequestBuilder();
            builder.setCategory(category)
                    .setListener(new PersonalizedHandler(factory, listener, requestKey))
                    .setTemplate(tabType)
                    .setLastIndex(minIndex)
                    .setMaxIndex(params.getMaxTime())
                    .setRequestType(requestType)
                    .setCount(count)
                    .setKeepCache(isKeepCache)
                    .setGifEnabled(ChannelManager.getInstance().isChannelEnabled("GIF"))
                    .setJpgEnabled(ChannelManager.getInstance().isChannelEnabled("笑话"))
                    .setAdEnabled(!params.isAppend())
                    .build()
                    .start();
        } else {
            // These three values were written by processResponse while handling the previous
            // response, so each non-refresh request sends back what the last reply set.
            Config config = Config.getInstance();
            long loadCountTimestamp = config.getLong(Config.ConfigIndex.Conf_Load_Count_Timestamp); // 时间戳服务相关内容
            long remainCount = config.getLong(Config.ConfigIndex.Conf_Remain_Count);
            long lastLoadRequestTime = config.getLong(Config.ConfigIndex.Conf_Last_Load_Timestamp);

            // The factory's extraValue goes in as the index argument and params.getMinTime() as
            // the last index; ads are asked for only when the load does not append.
            startRequest(category, requestType, count, params.getMinTime(), factory.getExtraValue(), isKeepCache,
                    loadCountTimestamp, lastLoadRequestTime, remainCount, params.getTabType(), params.getTabIndex(),
                    !params.isAppend(), factory, listener, requestKey);
        }
    }

    /**
     * Holds one request's params, listener and pingback key, so results from several requests in
     * flight are not mixed up.
     */
    class PersonalizedHandler implements NewsListHandler {
        private NewsListListener listener;
        private RequestFactory params;
        private String requestKey;

        public PersonalizedHandler(RequestFactory params, NewsListListener listener, String key){
            this.listener = listener;
            this.params = params;
            requestKey = key;
        }

        @Override
        public NewsListData processResponse(String category, NewsListRequestCallback.RequestType reqType, final Date date, boolean isKeepCache, String result, String extra) {
            PingbackCache.setReceiveTime(requestKey, System.currentTimeMillis());
            NewsListData data = new NewsListData();
            data.minTime = 0;
            data.maxTime = 0;
            data.totalCount = 0;
            data.newsList = null;
            Config config = Config.getInstance();
            // The last-load time is stored before any parsing, so it moves forward even when the
            // body is empty or not valid JSON.
            config.setLong(Config.ConfigIndex.Conf_Last_Load_Timestamp , new Date().getTime());

            JSONObject json = null;
            JSONArray infoList = null;
            // A parse failure is swallowed and leaves json null, which makes the method return
            // null instead of an empty list.
            try {
                if( !TextUtils.isEmpty(result)) {
                    json = new JSONObject(result);
                    infoList = json.optJSONArray("url_infos");  //此语句必须在for循环之前
                }
            } catch (JSONException e) {

            }

            if(json == null) {
                data = null;
            } else {
                ListInfo info;
                // When ListInfo.fromJson gives null, listId, listIndex and lastKey keep their
                // defaults.
                info = ListInfo.fromJson(json);
                if (info != null) {
                    data.listId = info.listId;
                    data.listIndex = info.listIndex;
                    data.lastKey = info.listTrans;
                }
                data.fromCache = false;
                int len = infoList == null  ? 0 :  infoList.length();

                //The following three lines is used for the timestamp service.
                long ts1 = json.optLong("ts1", -1);
                // The counters change only when the reply has a positive ts1. rc is capped at 50,
                // so rc 80 is stored as 50 and rc 12 as 12.
                if (ts1 > 0) {
                    config.setLong(Config.ConfigIndex.Conf_Load_Count_Timestamp, ts1);
                    long rc = json.optLong("rc", 0);
                    rc = rc > 50 ? 50 : rc;
                    config.setLong(Config.ConfigIndex.Conf_Remain_Count, rc);
                }

                // The request date is stored in whole seconds, for example 1700000000123 ms
                // becomes 1700000000; it is written only if the category has no time yet.
                NewsListTask.putTimeIfAbsent(category, (int) (date.getTime() / 1000));
                if(json.has("lab_no"))
                    MemConfig.getInstance().setInt(MemConfig.MemConfigIndex.ContentExpChannel,
                            json.optInt("lab_no", 1000));

                data.rawItems = new ArrayList<>();
                data.newsList = new ArrayList<OneNewsInfo>();
                // totalCount is filled from the server's "timestamp" field, in seconds, or from
                // the current time when the field is missing; the loop stamps that value onto each
                // item as its server fake time.
                data.totalCount = json.optInt("timestamp", (int)(System.currentTimeMillis()/1000));
                data.requestTime = System.currentTimeMillis();
                for(int i = 0; i < len; i++){
                    OneNewsInfo oneNewsInfo = null;
                    JSONObject oneInfoJson = null;
                    try {
                        oneInfoJson = (JSONObject) infoList.get(i);
                        oneNewsInfo = NewsDataManager.parseNewsInfo(category, oneInfoJson);
                        if (oneNewsInfo != null) {
                            oneNewsInfo.setServerFakeTime(data.totalCount);
                            oneNewsInfo.requestTime = data.requestTime;
                        }
                        if (oneNewsInfo != null) {
                            oneInfoJson.put("request_time", oneNewsInfo.requestTime);
                        }
                    }
                    catch (JSONException e) {

                    }
                    // Items already recycled are left out of the visible list, but if they parse
                    // and are not commercial they still reach rawItems below.
                    if (oneNewsInfo != null && !RecycleNewsManager.getInstance().isRecycled(oneNewsInfo.url, true)) {
                        boolean showNewsList = true;
                        //闪投展示规则判定
                        if(oneNewsInfo.articleType ==  OneNewsInfo.ArticleType.Commercial0 && oneNewsInfo.extraInfo != null){
                            String pkgName = oneNewsInfo.extraInfo.getAsString("pkg_name");
                            if(!TextUtils.isEmpty(pkgName)){
                                // A commercial item whose package is already installed on the
                                // device is hidden and reported as not shown.
                                if ( DeviceUtils.isPackageInstalled(MainGlobals.getContext(), pkgName)) {
                                    showNewsList = false;
                                    PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.NotShow_Already_Installed,PingbackExport.ClickCommercialFrom.NotClick,oneNewsInfo);
                                }
                            }
                        }

                        oneNewsInfo.originJson = oneInfoJson;
                        ListInfo.applyToNewsInfo(info, oneNewsInfo.originJson, oneNewsInfo);
                        // The Get pingback fires for each commercial item that passes the recycle
                        // check, including one hidden above because its app is installed.
                        if( oneNewsInfo.isCommercial() ) {
                            PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get,
                                    PingbackExport.ClickCommercialFrom.NotClick, oneNewsInfo);
                        }
                        if ( showNewsList ) {
                            data.newsList.add(oneNewsInfo);

                            if( oneNewsInfo.isCommercial() ) {
                                // status counts only the commercial items that are shown.
                                // onSuccess splits the list with it: 10 items, 2 of them
                                // commercial, are reported as 8 and 2.
                                data.status += 1;
                            }
                        }
                    }
                    //闪投不存留
                    if(oneNewsInfo != null && !oneNewsInfo.isCommercial())
                        data.rawItems.add(oneInfoJson);
                }

                // Stage 3 is stamped only when something was handed to saveNewsListAsync, so an
                // all-commercial or empty reply leaves it unset.
                PingbackCache.setStage1Time(requestKey, System.currentTimeMillis());
                if(data.rawItems.size() > 0) {
                    NewsTasks.saveNewsListAsync(category, data.rawItems);
                    PingbackCache.setStage3Time(requestKey, System.currentTimeMillis());
                }

                // minTime comes from the "index" field of the last raw entry, whether or not that
                // entry was kept; a last entry with index 4521 gives 4521, and an empty list gives
                // 0.
                data.minTime = 0;
                if (len > 0){
                    JSONObject jobject = infoList.optJSONObject(infoList.length() - 1);
                    data.minTime = jobject == null ? 0 : jobject.optInt("index", 0);
                }
            }
            return data;
        }

        @Override
        public void onSuccess(String category, NewsListRequestCallback.RequestType reqType, final Date date, boolean isKeepCache, NewsListData newsListData, String extra) {
            Log.i("NewsListData", "PersonalizedListLoadStrategy onDataArrived");
            // A refresh request counts as a prefetch in the pingbacks.
            boolean isPrefetch = reqType == NewsListRequestCallback.RequestType.TASK_REFRESH_DATA;
            // A null result, a null list and an empty list are all reported as an error with code
            // 0, yet the listener is still called below.
            if (newsListData == null || newsListData.newsList == null || newsListData.newsList.isEmpty()) {
                PingbackExport.pingGetListError(isPrefetch, extra,false, 0);
                PingbackCache.setLoadSuccess(requestKey, false);
            } else {
                PingbackExport.pingGetList(isPrefetch, extra, newsListData.fromCache, newsListData.listId, newsListData.lastKey,
                        newsListData.listIndex, newsListData.newsList.size() - newsListData.status, newsListData.status);
                PingbackCache.setLoadSuccess(requestKey, true);
                PingbackCache.setExtraInfo(requestKey, newsListData.listId);
            }
            listener.onNewsListLoaded(category, newsListData.newsList, newsListData.totalCount, newsListData.minTime, newsListData.maxTime,
                    newsListData.requestTime, reqType, date, isKeepCache, params.isAppend(), requestKey);
        }

        @Override
        public void onError(String category, NewsListRequestCallback.RequestType type, int errCode, String errMsg) {
            Log.i("NewsListData", "PersonalizedListLoadStrategy onNetError");
            PingbackExport.pingGetListError(type == NewsListRequestCallback.RequestType.TASK_REFRESH_DATA, errMsg, false, 1);
            PingbackCache.setLoadSuccess(requestKey, false);

            listener.onNewsListFailed(category, errCode, requestKey);
        }


    }
}
