/*
 * Stores and reads news data in one SQLite database reached through the shared NewsDbHelper. It
 * holds fetched news JSON per category, favorites, read history, disliked URLs and per-category
 * paging indexes. Every method gets the database through getWritableDb or getReadableDb. The
 * helper is a singleton and hands back its cached database, so a call made inside another method's
 * transaction joins it, as trimNews does inside insertNewsList. Favorites and read history are
 * matched by computeUrlKey, a URL hash, and read history also by title. Most writers swallow
 * SQLiteException, so failures show only as missing rows or a false return.
 */
package com.evrovan.toptennews.newsdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.common.utils.StorageUtils;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.pingback.PingbackCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDatabase {
    /**
     * Every call passes the same file name and version, but the singleton helper is built on the
     * first call, so these arguments only matter then.
     */
    private static NewsDbHelper getHelper() {
        NewsDbHelper helper = NewsDbHelper.getInstance(MainGlobals.getContext(), "news14.db", 10);
        return helper;
    }

    /**
     * Unlike getReadableDb this lets SQLiteException propagate, which is why the writers wrap it
     * in their own try blocks.
     */
    public static SQLiteDatabase getWritableDb() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        return db;
    }

    /**
     * Returns null instead of throwing when the database can't be opened, so callers must check.
     * SQLiteFullException is caught before SQLiteException because it is a subclass. On a full
     * disk the app directory and storage state are measured and logged.
     */
    public static SQLiteDatabase getReadableDb() {
        SQLiteDatabase db = null;
        try {
            NewsDbHelper helper = getHelper();
            db = helper.getReadableDatabase();
        } catch (SQLiteFullException e) {
            StorageUtils.ensureAppDirAndMeasure();
            StorageUtils.logStorageInfo(MainGlobals.getContext());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return db;
    }

    /**
     * Appends a row for the URL without checking whether it is already there, so marking the same
     * URL twice stores two rows; errors are dropped.
     */
    public static void insertHateNews(String url) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("url", url);

            db.insert("hate_news_info", "id", cv);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLiteException ex) {
        }
    }

    private static boolean isFavorite(OneNewsInfo data) {
        boolean result = false;
        SQLiteDatabase db = getReadableDb();
        if (db != null) {
            // The key is an int, so it is formatted straight into the SQL; a match on any favorite
            // row with this key counts. Returns false when no database is available.
            String sqlFavStmt = String.format("select id from fav_news_info where url_key = %s limit 1", computeUrlKey(data));
            Cursor c = db.rawQuery(sqlFavStmt, null);
            result = c.getCount() > 0;
            c.close();
        }

        return result;
    }

    private static boolean isReadHistory(OneNewsInfo data) {
        boolean result = false;
        getReadHistoryCount();
        SQLiteDatabase db = getReadableDb();
        if (db != null) {
            int urlKey = computeUrlKey(data);
            // An item counts as read if a history row matches either its URL key or its exact
            // title, so two articles sharing a title count as one. A null title is bound as the
            // string "null".
            String sqlFavStmt = "select id from read_news_his where (url_key = ? or title = ?) limit 1";
            Cursor c = db.rawQuery(sqlFavStmt, new String[]{String.valueOf(urlKey), String.valueOf(data.title)});
            if (c != null) {
                result = c.getCount() > 0;
                c.close();
            }
        }

        return result;
    }

    private static int getReadHistoryCount() {
        int result = 0;
        SQLiteDatabase db = getReadableDb();
        if (db != null) {
            // Counts rows by fetching every id in read_news_his; returns 0 when the database can't
            // be opened.
            String sqlFavStmt = String.format("select id from read_news_his");
            Cursor c = db.rawQuery(sqlFavStmt, null);
            c.moveToFirst();
            result = c.getCount();
            c.close();
        }

        return result;
    }

    public static void trimReadHistory() {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
                // Deletes every row holding the smallest read_time, so a tie on the oldest time
                // removes more than one entry.
                String minTimeStmt = "(select min(read_time) from read_news_his)";
                String sqlDeleteStmt = String.format("delete from read_news_his where read_time = %s", minTimeStmt);
                db.execSQL(sqlDeleteStmt);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException ex) {
        }
    }

    public static void addFavorite(String channelName, OneNewsInfo data) {
        // Items with no JSON to store are ignored, and an item already favorited is not added
        // again.
        if (data == null || data.originJson == null) {
            return;
        }

        if (isFavorite(data)) {
            return;
        }

        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("cat_id", channelName);
            cv.put("url_key", computeUrlKey(data));
            cv.put("json_text", data.originJson.toString());
            // from_tt mirrors the item's flagged field as 1 or 0.
            cv.put("from_tt", data.flagged ? 1 : 0);

            long id = db.insert("fav_news_info", "id", cv);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLiteException ex) {
        }
    }

    public static void addReadHistory(String channelName, OneNewsInfo data, long readTime, int readPos) {
        // An item already in history only gets its read_time refreshed and is not inserted again.
        boolean exist = isReadHistory(data);
        if (exist) {
            updateReadTime(data);
        }

        if (data == null || data.originJson == null || exist) {
            return;
        }

        // Drops the oldest-time entries before inserting, but only when the table holds exactly
        // 100 rows. Example: at 100 rows one oldest row goes and the insert brings it back to 100.
        // A table already above 100 is not trimmed here.
        if (getReadHistoryCount() == 100) {
            trimReadHistory();
        }

        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("cat_id", channelName);
            cv.put("title", data.title);
            cv.put("url_key", computeUrlKey(data));
            cv.put("json_text", data.originJson.toString());
            cv.put("from_tt", data.flagged ? 1 : 0);
            cv.put("read_time", readTime);
            cv.put("read_pos", readPos);

            long id = db.insert("read_news_his", "id", cv);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLiteException ex) {
        }
    }

    public static void updateReadTime(OneNewsInfo data) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("read_time", System.currentTimeMillis());
                // Stamps the current time on every history row matching the item's URL key or
                // title.
                int count = db.update("read_news_his", cv, "url_key=? or title=? ", new String[]{"" + computeUrlKey(data), String.valueOf(data.title)});
                // The transaction is marked successful only if at least one row changed; otherwise
                // endTransaction rolls back the empty update.
                if (count > 0){
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException ex) {
        }
    }

    public static void removeFavorite(int urlKey) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();

            try {
                // Deletes every favorite with this key. Callers must pass the same computeUrlKey
                // hash that addFavorite stored.
                String sqlDeleteStmt = String.format("delete from fav_news_info where url_key = %d", urlKey);
                db.execSQL(sqlDeleteStmt);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (SQLiteException ex) {
        }
    }

    /**
     * Builds the int key for favorites and read history from the URL's hash code. Picture news
     * with no URL use the hash of their first image URL instead. Returns -1 when neither exists,
     * so all such items share the key -1. Being hash codes, two different URLs can map to the same
     * key.
     */
    public static int computeUrlKey(OneNewsInfo data) {
        int key = -1;
        if (data.url != null && data.url.length() > 0) {
            key = data.url.hashCode();
        } else {
            // picture news without a url are keyed by their first image
            if (data instanceof OneNewsPicInfo) {
                List<OneNewsPicInfo.OneImageInfo> images = ((OneNewsPicInfo)data).mlist;
                if (images != null && !images.isEmpty()) {
                    OneNewsPicInfo.OneImageInfo info = images.get(0);
                    if (!TextUtils.isEmpty(info.imageUrl)) {
                        key = info.imageUrl.hashCode();
                    }
                }
            }
        }

        return key;
    }

    // once a category holds more than 150 rows, keep only the newest 100
    public static boolean trimNews(String categoryName) {
        // Runs on the caller's database and transaction and does not catch SQLiteException itself.
        // A category with 150 rows or fewer is left untouched and returns true. False comes back
        // only when delete reports a negative count.
        boolean sucessed = true;
        String where = "cat_id = ?";
        String[] whereArgs = new String[]{categoryName};
        SQLiteDatabase db = getWritableDb();

        Cursor countCursor = db.query("news", new String[]{"count(id)"}, where, whereArgs, null, null, null);
        int count = 0;
        if (countCursor != null && countCursor.moveToNext()) {
            count = countCursor.getInt(0);
            countCursor.close();

            if (count > 150) {

                // Finds the smallest id among the category's 100 highest ids, and every older row
                // in the category is deleted. Example: ids 1 to 160 give a minimum of 61, so ids 1
                // to 60 go and 100 remain.
                String limitSql = "select min(id) from (select id from news where cat_id = ? order by id desc limit 100)";

                Cursor limitCursor = db.rawQuery(limitSql, whereArgs);
                if (limitCursor != null && limitCursor.moveToNext()) {
                    int minId = limitCursor.getInt(0);
                    limitCursor.close();

                    where = "cat_id = ?";
                    where += " and id < " + minId;
                    // minId is an int read from the database, so it is appended to the clause
                    // directly, and the single placeholder still takes the category name.
                    int affectedRows = db.delete("news", where, whereArgs);

                    if (affectedRows < 0) {
                        sucessed = false;
                    }
                }
            }
        }

        return sucessed;
    }

    /**
     * Inserts all of a category's items in one transaction and then trims the category.
     */
    public static void insertNewsList(String categoryName, List<JSONObject> newsItems) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            boolean success = true;
            for (int i = 0; i < newsItems.size(); ++i) {
                try {
                    JSONObject jsonObject = newsItems.get(i);
                    ContentValues newsCv = new ContentValues();
                    newsCv.put("cat_id", categoryName);
                    // An item missing request_time, publish_time or url throws JSONException and
                    // is skipped without failing the batch.
                    newsCv.put("request_time", jsonObject.getLong("request_time"));
                    newsCv.put("publish_time", jsonObject.getInt("publish_time"));
                    newsCv.put("url", jsonObject.getString("url"));
                    newsCv.put("json_text", jsonObject.toString());

                    long id = db.insert("news", "id", newsCv);
                    // A failed insert stops the loop, and because success is then false nothing
                    // from this call is committed, the trim included.
                    if (id < 0) {
                        success = false;
                        break;
                    }
                } catch (JSONException e) {
                }
            }

            // trimNews runs inside this transaction, so its deletes commit or roll back together
            // with the inserts.
            success &= trimNews(categoryName);

            if (success) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Reads news for a category in whole fetch batches, until they hold about half the requested
     * count. Each batch is the group of rows sharing one request_time, taken newest max
     * publish_time first, and batches in exclusions are skipped. Returns null if the database
     * can't be opened, otherwise a list that may be empty.
     */
    public static List<OneNewsInfo> loadNews(int count, Set<Long> exclusions, String categoryName, String channelName) {

        // This one category name is stored under itself plus a dot and the channel's location
        // name. NewsTasks.saveNewsListAsync saves under the same key.
        if(categoryName.equals("本地")) {
            categoryName = "本地." + ChannelManager.getInstance().getChannelByName(categoryName).getLocationName();
        }

        List<OneNewsInfo> newsList = new ArrayList<OneNewsInfo>();
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return null;
        }

        // This transaction is never marked successful; it only groups reads, since this method
        // writes nothing.
        db.beginTransaction();

        Date date = new Date();
        int ts = (int)(date.getTime() / 1000) - 86400;

        String where = "cat_id=?";
        Cursor cursor = db.query(true, "news", new String[]{"request_time", "max(publish_time) as max_publish_time", "count(id)"}, where,
                new String[]{categoryName}, "request_time", null, "max_publish_time desc", null);
        List<Long> requestTimeList = new ArrayList<Long>();
        int countGet = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long requestTime = cursor.getLong(0);
                if (exclusions != null && exclusions.contains(requestTime)) {
                    continue;
                }
                requestTimeList.add(requestTime);
                countGet += cursor.getInt(2);
                // Collection stops once the chosen batches hold at least count / 2 rows, using
                // integer division. Example: count 20 with batch sizes 6 then 5 gives totals 6 and
                // 11; 11 reaches 10, so two batches are read. With count 0 or 1 the first batch
                // ends it.
                if (countGet >= count / 2) {
                    break;
                }
            }
            cursor.close();

        }

        if (requestTimeList.size() > 0) {
            // Joins the request times into a comma list such as 12,15 for the IN clause. They are
            // longs, so they are formatted in directly rather than bound.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < requestTimeList.size(); i++) {
                builder.append(String.format("%d,", requestTimeList.get(i)));
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // Rows come back in id order, which is insertion order, and the read column feeds
            // hasRead.
            Cursor newsCursor = db.query(true,
                    "news",
                    new String[]{"json_text", "read"},
                    String.format("cat_id=? and request_time IN (%s)", builder.toString()),
                    new String[]{categoryName},
                    null,
                    null,
                    "id",
                    null);

            PingbackCache.setReceiveTime(channelName, System.currentTimeMillis());

            while (newsCursor != null && newsCursor.moveToNext()) {
                try {
                    JSONObject json = new JSONObject(newsCursor.getString(0));

                    OneNewsInfo info = NewsDataManager.parseNewsInfo(categoryName, json);
                    // Each item gets the current time in seconds as its server time, and the
                    // request_time stored in its own JSON.
                    info.setServerFakeTime((int) (System.currentTimeMillis() / 1000));
                    info.requestTime = json.getLong("request_time");
                    info.hasRead = newsCursor.getInt(1) == 1;
                    // Items with tag 8 or 10 are parsed but not returned; a row whose JSON fails
                    // to parse is skipped.
                    if (info.tag != 8 && info.tag != 10) {
                        newsList.add(info);
                    }
                } catch (JSONException e) {

                }
            }

            if (newsCursor != null) {
                newsCursor.close();
            }
        }
        db.endTransaction();

        // These marks are set whenever the database opened, even when no batch matched and the
        // list is empty.
        PingbackCache.setStage1Time(channelName, System.currentTimeMillis());
        PingbackCache.setStage3Time(channelName, System.currentTimeMillis());
        PingbackCache.setLoadSuccess(channelName, true);

        return newsList;

    }

    /**
     * Upserts a category's newest and oldest index: an existing row is updated, otherwise a new
     * row is inserted with the name. Returns true only when that write reported success; any
     * SQLiteException yields false.
     */
    public static boolean saveNewsIndex(String categoryName, long newestIndex, long oldestIndex) {
        boolean successed = false;
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            String where = "category_name=?";
            String[] whereArgs = new String[]{categoryName};
            ContentValues newsCv = new ContentValues();
            newsCv.put("oldest_index", oldestIndex);
            newsCv.put("newest_index", newestIndex);

            String querySql = String.format("select category_name from news_item_index where %s", where);
            Cursor cursor = db.rawQuery(querySql, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                int flag = db.update("news_item_index", newsCv, where, whereArgs);
                successed = flag > 0;
            } else {
                newsCv.put("category_name", categoryName);
                long id = db.insert("news_item_index", null, newsCv);
                successed = id != -1;
            }
            if (successed) {
                db.setTransactionSuccessful();
            }

            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();

        } catch (SQLiteException ex) {
        }

        return successed;
    }

    /**
     * Sets read to 1 on every news row with this URL, in all categories, and loadNews returns that
     * flag as hasRead. Nothing is written when no row has the URL.
     */
    public static void markNewsRead(String url) {
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            String where = "url=?";
            String[] whereArgs = new String[]{String.valueOf(url)};
            String querySql = String.format("select url from news where %s", where);
            Cursor cursor = db.rawQuery(querySql, whereArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues newsCv = new ContentValues();
                newsCv.put("read", 1);

                int flag = db.update("news", newsCv, where, whereArgs);
                if (flag > 0) {
                    db.setTransactionSuccessful();
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();

        } catch (SQLiteException ex) {
        }
    }
}
