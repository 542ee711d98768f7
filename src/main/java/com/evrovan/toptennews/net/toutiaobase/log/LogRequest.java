package com.evrovan.toptennews.net.toutiaobase.log;

import android.content.Context;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.toutiaobase.CategoryMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log buffers live in static fields shared by the whole process. Each record* call appends to a
 * buffer, and flush moves every non-empty buffer into one payload and clears it.
 */
public class LogRequest extends HttpRequest {
    enum LogCategory {
        umeng, article, image
    }

    public enum LogActivityType {
        MainActivity, SplashAdActivity, DetailActivity
    }

    private static UUID sessionId;
    private static UUID backgroundSessionId;
    private static JSONArray events;
    private static JSONArray itemImpressions;
    private static JSONArray activities;
    static Map<String, List<ImpressionEntry>> impressions;
    private static JSONArray launchEvents;
    private static JSONArray terminateEvents;
    private static long serverTime;
    private static long localTime;
    /**
     * The order must match LogActivityType, because recordActivity looks up the class name by the
     * enum's ordinal.
     */
    private static final String[] activityClassNames = {
        "com.ss.android.article.news.activity.MainActivity",
        "com.ss.android.sdk.activity.SplashAdActivity",
        "com.ss.android.article.base.feature.detail.activity.DetailActivity",
    };

    /**
     * Created lazily and never reset here, so every record keeps the same id for the life of the
     * process.
     */
    private static String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID();
        }
        return sessionId.toString();
    }

    private static String getBackgroundSessionId() {
        if (backgroundSessionId == null) {
            backgroundSessionId = UUID.randomUUID();
        }
        return backgroundSessionId.toString();
    }

    /**
     * Once more than 20 events are buffered, the next call flushes first. Flush nulls the array,
     * so a fresh one is created below and each batch holds at most 21 events.
     */
    private static JSONArray getEvents() {
        if (events != null && events.length() > 20) {
            flush(MainGlobals.getContext()); //limit upload events count;
        }
        if (events == null) {
            events = new JSONArray();
        }
        return events;
    }

    private static JSONArray getActivities() {
        if (activities == null) {
            activities = new JSONArray();
        }
        return activities;
    }

    /**
     * The map and the per-page list are created on demand. The list is stored before it is
     * returned, so callers' changes persist.
     */
    private static List<ImpressionEntry> getImpressionList(String fromPage) {
        if (impressions == null) {
            impressions = new HashMap<String, List<ImpressionEntry>>();
        }
        List<ImpressionEntry> list = impressions.get(fromPage);
        if (list == null) {
            list = new ArrayList<ImpressionEntry>();
            impressions.put(fromPage, list);
        }
        return list;
    }

    /**
     * Each entry is [class name, duration]. Non-positive durations become 1, so every activity
     * adds at least 1 to the sum in recordTerminate.
     */
    public static void recordActivity(LogActivityType type, int duration) {
        if (duration <= 0) {
            duration = 1;
        }
        JSONArray activity = new JSONArray();
        activity.put(activityClassNames[type.ordinal()]);
        activity.put(duration);
        getActivities().put(activity);
    }

    /**
     * Closes the open interval of the entry whose newsInfo is this exact object (reference
     * equality) and adds the elapsed ms to its duration. Closing an already closed entry adds
     * nothing.
     */
    private static void endImpression(OneNewsInfo record, String fromPage) {
        int entryCount = 0;
        long now = new Date().getTime();
        for (ImpressionEntry entry : getImpressionList(fromPage)) {
            if (entry.newsInfo != record) {
                // Only closed entries found before the match are counted, because the loop stops
                // at the match.
                if (entry.startTime < 0 && entry.endTime < 0) {
                    ++entryCount;
                }
                continue;
            } else {
                if (entry.startTime > 0) {
                    long duration = now - entry.startTime;
                    // maxDuration changes only when the entry already had duration from an earlier
                    // interval, so a single interval leaves it at 0.
                    if (entry.duration > 0 && duration > entry.maxDuration) {
                        entry.maxDuration = duration;
                    }
                    entry.duration += duration;
                }
                entry.startTime = -1;
                entry.endTime = -1;
                break;
            }
        }
        // More than 15 closed entries ahead of this one triggers a flush to cap impressions per
        // page.
        if (entryCount > 15) {
            flush(MainGlobals.getContext()); //limit item_impression count per page;
        }
    }

    /**
     * Keys that CategoryMapper does not know are ignored. Known keys are mapped to the page key
     * that the impression lists use.
     */
    public static void endImpressionForKey(OneNewsInfo record, String key) {
        if (CategoryMapper.getInstance().isSourceKnown(key)) {
            endImpression(record, CategoryMapper.getInstance().getSourceOrDefault(key));
        }
    }

    public static void startImpression(OneNewsInfo record, String key) {
        if (CategoryMapper.getInstance().isSourceKnown(key)) {
            String pageKey = CategoryMapper.getInstance().getSourceOrDefault(key);
            long now = new Date().getTime();
            boolean found = false;
            List<ImpressionEntry> list = getImpressionList(pageKey);
            // An existing entry is reused. It is restarted only if it is closed, so an entry that
            // is already open keeps its original start.
            for (ImpressionEntry entry : list) {
                if (entry.newsInfo == record) {
                    found = true;
                    if (entry.startTime < 0) {
                        entry.startTime = now;
                    }
                    break;
                }
            }
            if (!found) {
                ImpressionEntry entry = new ImpressionEntry();
                entry.newsInfo = record;
                entry.startTime = now;
                entry.endTime = -1;
                entry.duration = 0;
                entry.maxDuration = 0;
                list.add(entry);
            }
        }
    }


    /**
     * Each entry is closed before it is read, so a running interval is counted. Entries with no
     * accumulated duration are not emitted and stay in the list.
     */
    public static JSONArray collectImpressions(List<ImpressionEntry> entries, String pageKey) {
        JSONArray impressionsJsonArray = new JSONArray();
        for (Iterator<ImpressionEntry> it = entries.iterator(); it.hasNext();) {
            ImpressionEntry entry = it.next();
            endImpression(entry.newsInfo, pageKey);
            if (entry.duration > 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (entry.maxDuration > 0) {
                        jsonObject.put("max_duration", entry.maxDuration);
                    }
                    jsonObject.put("value", "");
                    if (false && 0 != 0) {
                        jsonObject.put("item_id", 0L);
                        jsonObject.put("time", (entry.startTime / 1000));
                        jsonObject.put("duration", entry.duration);
                        jsonObject.put("type", 1);
                        jsonObject.put("id", 0L);
                        jsonObject.put("aggr_type", 1);
                    }
                    impressionsJsonArray.put(jsonObject);
                    // Closed entries are dropped once reported. Open ones keep their entry, but
                    // their counters restart at 0 so the next flush reports only new time.
                    if (entry.startTime < 0) {
                        it.remove();
                    } else {
                        entry.duration = 0;
                        entry.maxDuration = 0;
                    }
                } catch (JSONException e) {
                    continue;
                }
            }
        }
        return impressionsJsonArray;
    }

    private static JSONArray getItemImpressions() {
        if (itemImpressions == null) {
            itemImpressions = new JSONArray();
        }
        return itemImpressions;
    }

    /**
     * duration is now minus startMs in ms: a start 1500 ms ago gives 1500. time is in seconds, so
     * now 12345678 ms becomes 12345. key_name is built from groupId twice, and itemId goes only
     * into extra.
     */
    public static void recordArticleImpression(long groupId, long itemId, long startMs) {
        long now = new Date().getTime();
        try {
            JSONObject json = new JSONObject();
            putSessionId(json);
            json.put("list_type", 4);
            json.put("key_name", String.format("%d_0_file:///android_asset/article/?item_id=%d", groupId, groupId));

            JSONObject extra = new JSONObject();
            extra.put("aggr_type", 1);
            extra.put("item_id", itemId);
            json.put("extra", extra);

            JSONObject imperession = new JSONObject();
            imperession.put("duration", now - startMs);
            imperession.put("id", 0);
            imperession.put("time", (now / 1000));
            imperession.put("type", 31);
            imperession.put("value", "");
            json.put("imperession", imperession);

            getItemImpressions().put(json);
        } catch (JSONException e) {
        }
    }

    public static void recordDetailEnter() {
        JSONObject json = new JSONObject();
        try {
            putCategory(json, LogCategory.umeng);
            putSessionId(json);
            putDatetime(json);
            json.put("tag", "detail");
            json.put("label", "enter");
            putNetworkType(json);
            getEvents().put(json);
        } catch (JSONException e) {
        }
    }

    /**
     * value carries the stay time in ms, ext_value carries itemId, and item_id carries groupId.
     */
    public static void recordStayPage(long groupId, long stayMs, long itemId) {
        JSONObject json = new JSONObject();
        try {
            putCategory(json, LogCategory.umeng);
            json.put("ext_value", itemId);
            json.put("value", stayMs);
            json.put("label", "click_headline");
            json.put("tag", "stay_page");
            putSessionId(json);
            json.put("item_id", groupId);
            putDatetime(json);
            putNetworkType(json);
            putAggrType(json);
            getEvents().put(json);
        } catch (JSONException e) {
        }
    }

    public static void recordDetailClose() {
        JSONObject json = new JSONObject();
        try {
            putCategory(json, LogCategory.umeng);
            putSessionId(json);
            putDatetime(json);
            json.put("tag", "detail");
            json.put("label", "page_close_key");
            putNetworkType(json);
            getEvents().put(json);
        } catch (JSONException e) {
        }
    }

    private static void putCategory(JSONObject json, LogCategory category) throws JSONException {
        json.put("category", category.toString());
    }

    private static void putSessionId(JSONObject json) throws JSONException {
        json.put("session_id", getSessionId());
    }

    private static void putDatetime(JSONObject json) throws JSONException {
        json.put("datetime", formatDatetime(0));
    }

    private static void putNetworkType(JSONObject json) throws JSONException {
        json.put("nt", 4);
    }

    private static void putAggrType(JSONObject json) throws JSONException {
        json.put("aggr_type", 1);
    }

    /**
     * delta is in ms and is added to the current local time. MONTH is 0-based, hence the +1. The
     * time part uses '-' separators: hour 7, minute 5, second 9 gives "07-05-09".
     */
    private static String formatDatetime(long delta) {
        Date time = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time.getTime() + delta);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return String
                .format("%d-%02d-%02d %02d-%02d-%02d", year, month, day, hour, minute, second);
    }

    /**
     * Replaces any unflushed launch records. The background session is stamped 4000 ms before the
     * current session, and both are flushed at once.
     */
    public static void recordLaunch() {
        launchEvents = new JSONArray();
        try {
            JSONObject lastSession = new JSONObject();
            lastSession.put("session_id", getBackgroundSessionId());
            lastSession.put("datetime", formatDatetime(-4000));
            lastSession.put("is_background", true);
            launchEvents.put(lastSession);
            JSONObject thisSession = new JSONObject();
            thisSession.put("session_id", getSessionId());
            thisSession.put("datetime", formatDatetime(0));
            launchEvents.put(thisSession);
            flush(MainGlobals.getContext());
        } catch (JSONException e) {
        }
    }

    /**
     * Sums the duration slot (index 1) of every recorded activity. activities is not cleared here,
     * so a second terminate sums them all again. With no activities recorded, org.json omits the
     * "activities" key.
     */
    public static void recordTerminate() {
        terminateEvents = new JSONArray();
        int duration = 0;
        try {
            if (activities != null) {
                for (int i = 0; i < activities.length(); ++i) {
                    duration += activities.getJSONArray(i).getInt(1);
                }
            }
            JSONObject lastSession = new JSONObject();
            lastSession.put("activities", activities);
            putDatetime(lastSession);
            putSessionId(lastSession);
            lastSession.put("duration", duration);
            terminateEvents.put(lastSession);
        } catch (JSONException e) {
        }

        // Normally one record is present. It is empty only if building it threw.
        if (terminateEvents.length() > 0) {
            flush(MainGlobals.getContext());
        }
    }

    private static JSONObject buildTimeSync() {
        JSONObject timeSync = new JSONObject();
        try {
            timeSync.put("local_time", localTime);
            timeSync.put("server_time", serverTime);
        } catch (JSONException e) {
        }
        return timeSync;
    }

    /**
     * Each buffer is nulled right after it is added, so its records go into exactly one payload.
     * time_sync is always added, even when nothing else is.
     */
    public static void flush(Context context) {
        JSONObject data = new JSONObject();
        try {
            if (launchEvents != null && launchEvents.length() > 0) {
                data.put("launch", launchEvents);
                launchEvents = null;
            }

            if (terminateEvents != null && terminateEvents.length() > 0) {
                data.put("terminate", terminateEvents);
                terminateEvents = null;
            }

            if (events != null && events.length() > 0) {
                data.put("event", events);
                events = null;
            }

            data.put("time_sync", buildTimeSync());

            // Per-page impressions are built before the article impressions below, which are then
            // appended to the same "item_impression" array.
            if (impressions != null) {
                for (Map.Entry<String, List<ImpressionEntry>> entry : impressions.entrySet()) {
                    String pageKey = entry.getKey();
                    JSONArray entryJson = collectImpressions(entry.getValue(), pageKey);
                    if (entryJson != null && entryJson.length() > 0) {
                        JSONObject itemImpression = new JSONObject();
                        itemImpression.put("key_name", pageKey);
                        itemImpression.put("session_id", getSessionId());
                        itemImpression.put("impression", entryJson);
                        itemImpression.put("list_type", 1);

                        JSONArray itemImpressions = new JSONArray();
                        itemImpressions.put(itemImpression);
                        data.put("item_impression", itemImpressions);
                    }
                }
            }

            if (itemImpressions != null && itemImpressions.length() > 0) {
                JSONArray itemImpressionArray = data.optJSONArray("item_impression");
                // Article impressions alone still need the array, so it is created when no page
                // produced one.
                if (itemImpressionArray == null) {
                    itemImpressionArray = new JSONArray();
                    data.put("item_impression", itemImpressionArray);
                }

                for (int i = 0; i < itemImpressions.length(); ++i) {
                    itemImpressionArray.put(itemImpressions.get(i));
                }

                itemImpressions = null;
            }

        } catch (JSONException e) {
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Times are epoch ms. startTime and endTime are -1 while the entry is closed.
     */
    private static class ImpressionEntry {
        OneNewsInfo newsInfo;
        long maxDuration;
        long startTime;
        long endTime;
        long duration;
    }
}
