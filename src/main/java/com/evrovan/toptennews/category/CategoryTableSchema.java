package com.evrovan.toptennews.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdb.NewsDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news channels the home shows, kept in the table "category" of the news database: created
 * with the built-in list, read once by initialize() and handed out by getCategories().
 * Flag bits as in ChannelInfo: 1 = enabled, 2 = fixed.
 */
public class CategoryTableSchema {
    static final String TABLE = "category";

    private static final ChannelInfo[] DEFAULT_CHANNELS = {
            new ChannelInfo("推荐", 3, null, null, "Recommend"),
            new ChannelInfo("头条", 1, null, null, "Headline"),
            new ChannelInfo("娱乐", 1, null, null, "Entertainment"),
            new ChannelInfo("社会", 1, null, null, "Society"),
            new ChannelInfo("体育", 1, null, null, "Sports"),
            new ChannelInfo("笑话", 1, null, null, "Joke"),
            new ChannelInfo("图集", 1, null, null, "Pictures"),
            new ChannelInfo("大图视频", 1, null, null, "Video"),
            new ChannelInfo("本地", 0, null, null, "Local"),
    };

    private static volatile List<ChannelInfo> categories;

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE + "(name varchar(64) primary key, flag integer,"
                + " name_display varchar(64), name_request varchar(64), name_eng varchar(64), pos integer)");
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE, null);
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        for (int i = 0; i < DEFAULT_CHANNELS.length; i++) {
            ChannelInfo channel = DEFAULT_CHANNELS[i];
            ContentValues values = new ContentValues();
            values.put("name", channel.getName());
            values.put("flag", channel.getFlag());
            values.put("name_display", channel.getDisplayName());
            values.put("name_request", channel.getRequestName());
            values.put("name_eng", channel.getEnglishName());
            values.put("pos", i);
            db.insert(TABLE, null, values);
        }
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTable(db);
    }

    /** Reads the channels, in their order; runs off the main thread. */
    public static void initialize() {
        SQLiteDatabase db = NewsDbHelper.getInstance(MainGlobals.getContext(), "news14.db", 10).getWritableDatabase();
        createTable(db);
        List<ChannelInfo> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"name", "flag", "name_display", "name_request", "name_eng", "pos"},
                null, null, null, null, "pos");
        try {
            while (cursor.moveToNext()) {
                ChannelInfo channel = new ChannelInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
                channel.setOrder(cursor.getInt(5));
                list.add(channel);
            }
        } finally {
            cursor.close();
        }
        categories = list;
    }

    public static List<ChannelInfo> getCategories() {
        return categories;
    }
}
