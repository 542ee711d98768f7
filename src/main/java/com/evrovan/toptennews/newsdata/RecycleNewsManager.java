/*
 * Keeps a set of news URLs that the server marks as recycled, both in memory and in the
 * recycle_news_info table. fetchRecycleList sends the stored lastIndex in a request and passes the
 * body to handleResponse. handleResponse reads the returned lastindex and url_infos. Only when the
 * index changed and URLs arrived does it add them to the memory set, insert them in one
 * transaction, trim the table to 200 rows and persist the new index. isRecycled reads
 * recycledUrls, and pendingUrls when asked; schedulePolling runs the fetch from a Timer thread.
 */
package com.evrovan.toptennews.newsdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdb.NewsDatabase;
import com.evrovan.toptennews.newsdb.NewsTasks;
import com.evrovan.toptennews.utils.configs.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleNewsManager {
    /**
     * Volatile is what double-checked locking in getInstance needs, so other threads see a fully
     * constructed manager.
     */
    public static volatile RecycleNewsManager instance = null;

    /**
     * Filled from the table at construction and grown by cacheUrls after each accepted response;
     * nothing here removes entries.
     */
    private Set<String> recycledUrls = new HashSet<>();
    /**
     * Filled only through addPendingUrl; kept in memory only and never written to the table.
     */
    private Set<String> pendingUrls = new HashSet<>();

    /**
     * Server cursor sent with every request. It is replaced by a response's lastindex only after
     * that response's URLs are stored, and it is saved through Config so the next run resumes from
     * it.
     */
    private int lastIndex;
    /**
     * Stays non-null after the first schedulePolling call, which keeps a second call from starting
     * another timer.
     */
    private Timer refreshTimer = null;

    /**
     * The second null check inside the lock stops two racing threads from both constructing a
     * manager.
     */
    public static RecycleNewsManager getInstance() {
        if (instance == null) {
            synchronized (RecycleNewsManager.class) {
                if (instance == null) {
                    instance = new RecycleNewsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts from what an earlier run stored: the saved index and the recycled URLs of the table.
     */
    private RecycleNewsManager() {
        lastIndex = Config.getInstance().getInt(Config.ConfigIndex.Conf_Recycle_News_Id);
        try {
            // Any exception during the query is swallowed, so the manager starts with an empty set
            // but keeps the saved index.
            Cursor cursor = NewsDatabase.getReadableDb().rawQuery("SELECT url FROM recycle_news_info", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    recycledUrls.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {}
    }

    /**
     * The id column autoincrements, so rows get ids in insert order.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists recycle_news_info("
                + "id integer primary key autoincrement,"
                + "url text"
                + ");");
    }

    /**
     * Inserts every URL in one transaction. On an SQLiteException, setTransactionSuccessful is
     * skipped, so endTransaction rolls the whole batch back, and the caller sees the exception.
     */
    private void insertUrls(SQLiteDatabase db, List<String> urls) {
        if (urls == null || urls.isEmpty()) return;

        try {
            db.beginTransaction();

            for (int i = 0; i < urls.size(); ++i) {
                String url = urls.get(i);
                ContentValues values = new ContentValues();
                values.put("url", url);
                if (db.insert("recycle_news_info", "id", values) == -1) {
                    throw new SQLiteException("insert into recycle_news_info failed");
                }
            }

            db.setTransactionSuccessful();
        }
        finally {
            try { db.endTransaction(); } catch(SQLiteException e) {}
        }

        // Trimming runs only after the batch committed; an exception above leaves the method
        // before this line.
        trimExcess(db);
    }

    /**
     * Keeps at most 200 rows. For example, 230 rows give an excess of 30 and delete 30 rows. A
     * zero or negative excess, including the 0 returned when counting fails, deletes nothing.
     */
    public void trimExcess(@NonNull SQLiteDatabase db) {
        int excess = countExcess(db);
        if(excess > 0) {
            deleteOldest(db, excess);
        }
    }

    private void deleteOldest(@NonNull SQLiteDatabase db, int count) {
        if(count <= 0) {
            return;
        }

        // limit 0,count means offset 0 with count rows, so the subquery picks the first count ids
        // the table returns.
        String sqlString = "id IN (SELECT id FROM recycle_news_info limit 0,"
                + count + ")";
        try {
            db.beginTransaction();
            // The delete is committed only if exactly count rows went; otherwise endTransaction
            // rolls it back and the table keeps its size until the next trim. Exceptions are
            // swallowed.
            if(db.delete("recycle_news_info", sqlString, null) == count) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {}
        finally {
            try { db.endTransaction(); } catch(SQLiteException e) {}
        }
    }

    private int countExcess(@NonNull SQLiteDatabase db) {
        int excess = 0;
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT id FROM recycle_news_info", null);
            if (cursor != null) {
                int limit = 200;
                // Counts rows by loading every id into a cursor. For example, 230 rows give 30 and
                // 150 rows give -50.
                excess = cursor.getCount() - limit;
                cursor.close();
            }
        } catch (Exception e) {}
        return excess;
    }

    /**
     * Adds each non-empty URL under the set's lock; the set absorbs duplicates.
     */
    private void cacheUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) return;

        for (int i = 0; i < urls.size(); ++i) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                synchronized (recycledUrls) {
                    recycledUrls.add(url);
                }
            }
        }
    }

    /**
     * Stores the cursor in Config, where the constructor reads it on the next run.
     */
    private void saveLastIndex(int lastIndex) {
        Config.getInstance().setInt(Config.ConfigIndex.Conf_Recycle_News_Id, lastIndex);
    }

    /**
     * Returns true only when the response has a lastindex different from the current one and at
     * least one non-empty URL, and the insert succeeded. For example, with lastIndex 10 and a
     * response with lastindex 12 and two URLs, both URLs are cached and inserted, and 12 is saved.
     * A null response or an unchanged index returns false and changes nothing.
     */
    private boolean handleResponse(String response) {
        boolean hasNewData = false;
        if (response != null) {
            List<String> urls = null;
            // Starts equal to lastIndex, so if lastindex can't be read the check below fails and
            // nothing is stored.
            int tmpLastIndex = lastIndex;
            try {
                JSONObject responseJson = new JSONObject(response);
                tmpLastIndex = responseJson.getInt("lastindex");
                JSONArray urlInfos = responseJson.getJSONArray("url_infos");
                if (urlInfos.length() > 0) {
                    urls = new ArrayList<>();
                    for (int i = 0; i < urlInfos.length(); i++) {
                        JSONObject urlInfo = (JSONObject)urlInfos.get(i);
                        String url = urlInfo.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                }
            } catch (JSONException e) {}

            // The memory set is updated before the insert. If the insert throws, the URLs stay
            // visible to isRecycled, while lastIndex and the saved index are kept, so the next
            // fetch asks for the same range again.
            if (tmpLastIndex != lastIndex && urls != null && !urls.isEmpty()) {
                cacheUrls(urls);
                try {
                    insertUrls(NewsDatabase.getWritableDb(), urls);
                } catch (SQLiteException e) {
                    return false;
                }
                saveLastIndex(tmpLastIndex);
                lastIndex = tmpLastIndex;
                hasNewData = true;
            }
        }
        return hasNewData;
    }

    /**
     * fetch returns the body directly, so the request runs on the calling thread. When polling
     * finds new data, the favorite keyed by the hashCode of every URL in the set is deleted, not
     * only the new ones. A by-hand call with new data calls onSynced instead.
     */
    public void fetchRecycleList(boolean isByHand) {
        NewsRequest request = new NewsRequest().buildBlacklistRequest(MainGlobals.getContext(), lastIndex);
        HttpRequest httpRequest = new HttpRequest(request);
        String response = httpRequest.fetch(String.class, 1);
        boolean hasNewData = handleResponse(response);

        if (hasNewData && !isByHand) {
            for (String url : recycledUrls) {
                NewsTasks.deleteFavorite(url.hashCode());
            }
        }

        if (isByHand && hasNewData) {
            onSynced();
        }
    }

    /**
     * Starts at most one timer. First fetch is after 60 s, then every 5 min (300000 ms). Polling
     * always passes false.
     */
    public void schedulePolling() {
        // Timer runs its task on its own thread, so fetchRecycleList then runs off the caller's
        // thread.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    fetchRecycleList(false);
                }
            }, 60 * 1000 , 5 * 60 * 1000);
        }
    }

    /**
     * A null or empty URL is never recycled. The pending set is checked only when needPending is
     * true and the recycled set missed; each set is read under its own lock.
     */
    public boolean isRecycled(String url, boolean needPending) {
        if (TextUtils.isEmpty(url)) return false;

        boolean ret;
        synchronized (recycledUrls) {
            ret = recycledUrls.contains(url);
        }

        if (needPending && !ret) {
            synchronized (pendingUrls) {
                ret = pendingUrls.contains(url);
            }
        }

        return ret;
    }

    public void addPendingUrl(String url) {
        synchronized (pendingUrls) {
            pendingUrls.add(url);
        }
    }

    /**
     * Reached only from fetchRecycleList, after a by-hand fetch that stored new data.
     */
    private void onSynced() {

    }
}
