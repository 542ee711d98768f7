package com.evrovan.udp.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The ids of the messages this app has already handed on (SQLite), so that a message the server sends again
 * (send_times above 1), or that two push services deliver, reaches the app once.
 */
public class MessageIdManager extends SQLiteOpenHelper {
    private static MessageIdManager instance;

    private MessageIdManager(Context context) {
        super(context, "push_message_ids.db", null, 1);
    }

    public static synchronized MessageIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageIdManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message_id (id TEXT PRIMARY KEY, send_times TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True the first time a message id is seen (it is then recorded); a message without an id always passes. */
    public synchronized boolean shouldProcess(String messageId, String sendTimes) {
        if (TextUtils.isEmpty(messageId)) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("id", messageId);
        values.put("send_times", sendTimes);
        values.put("time", System.currentTimeMillis());
        return getWritableDatabase().insertWithOnConflict("message_id", null, values,
                SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }
}
