/*
 * Owns the SQLite schema for the news database and hands out one shared SQLiteOpenHelper for it.
 * onCreate builds every table and the news index directly, including tables created through
 * RecycleNewsManager and the category classes. onUpgrade re-runs several create statements, then
 * applyUpgrades makes the changes tied to crossing versions 8, 9 and 10, and upgradeStep walks
 * each single version step for older tables. The table creates here use "if not exists", so
 * re-running them on a database that already has the table changes nothing.
 */
package com.evrovan.toptennews.newsdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.toptennews.category.CategoryDbHelper;
import com.evrovan.toptennews.category.CategoryTableSchema;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.newsdata.RecycleNewsManager;

public class NewsDbHelper extends SQLiteOpenHelper {
    public static final String TAG = NewsDbHelper.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    public static volatile NewsDbHelper instance = null;

    /**
     * Creates the helper on the first call only; later calls return it and ignore their context,
     * name and version.
     */
    public static NewsDbHelper getInstance(Context context, String dbName, int version) {
        if (instance == null) {
            synchronized (NewsDbHelper.class) {
                if (instance == null) {
                    instance = new NewsDbHelper(context, dbName, null, version);
                }
            }
        }

        return instance;
    }

    private NewsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read defaults to 0 and is set to 1 by NewsDatabase.markNewsRead.
        String createStmt = "create table if not exists news(id integer primary key autoincrement,"
            + "cat_id varchar(64),"
            + "url varchar(256),"
            + "publish_time integer,"
            + "request_time integer,"
            + "json_text text,"
            + "read integer default(0)"
            + ");";
        db.execSQL(createStmt);

        createFavTable(db);

        RecycleNewsManager.createTable(db);
        CategoryTableSchema.createTable(db);
        CategoryDbHelper.initTables(db);

        // Same schema as createNewsItemIndexTable, which the upgrade path runs at the step to
        // version 4.
        createStmt = "create table if not exists news_item_index("
            + "category_name varchar(128) primary key,"
            + "oldest_index integer,"
            + "newest_index integer"
            + ");";
        db.execSQL(createStmt);

        createCommentOpTables(db);
        createNewsIndex(db);
        createHateTable(db);
        createDomainsTable(db);
        createReadHistoryTable(db);
    }

    private void createFavTable(SQLiteDatabase db) {
        String favTable = "create table if not exists fav_news_info("
                + "id integer primary key autoincrement,"
                + "cat_id varchar(64),"
                + "url_key integer,"
                + "json_text text,"
                + "from_tt integer default(0)"
                + ");";
        db.execSQL(favTable);
    }

    private void createReadHistoryTable(SQLiteDatabase db) {
        String createStmt = "create table if not exists read_news_his("
            + "id integer primary key autoincrement,"
            + "cat_id varchar(64),"
            + "url_key integer,"
            + "json_text text,"
            + "title text,"
            + "from_tt integer default(0),"
            + "read_time integer default(0),"
            + "read_pos integer default(0)"
            + ")";
        db.execSQL(createStmt);
    }


    private void createHateTable(SQLiteDatabase db) {
        String createStmt = "create table if not exists hate_news_info(id integer primary key autoincrement,"
            + "url text"
            + ");";
        db.execSQL(createStmt);
    }

    private void createDomainsTable(SQLiteDatabase db) {
        String createStmt = "create table if not exists domains_info(domain_id integer primary key,"
            + "domain_info text"
            +");";
        db.execSQL(createStmt);
    }

    private void createNewsIndex(SQLiteDatabase db) {
        // Composite index covering how NewsDatabase filters by cat_id and groups or sorts by
        // request_time and publish_time.
        String createStmt = "create index if not exists news_index "
            + "on news ('cat_id' ASC, 'request_time' DESC, 'publish_time' DESC)";
        db.execSQL(createStmt);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: upgrading 7 to 10 runs these creates, then applyUpgrades adds the url and read
        // columns, the favorites and read history tables and the category migration. The steps 7
        // to 8, 8 to 9 and 9 to 10 match nothing in upgradeStep.
        RecycleNewsManager.createTable(db);
        CategoryTableSchema.upgradeTable(db, oldVersion, newVersion);

        createHateTable(db);
        createDomainsTable(db);

        applyUpgrades(db, oldVersion, newVersion);
        // Runs each single-version step in order, so an upgrade from 1 creates the comment tables
        // at step 2 and news_item_index at step 4.
        for(int i = oldVersion; i < newVersion; i++) {
            upgradeStep(db, i, i + 1);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Logger.d("db " + db.toString() + " opened");
    }

    private void upgradeStep(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion == 2) {
            createCommentOpTables(db);
        }
        if(newVersion == 4) {
            createNewsItemIndexTable(db);
        }
    }

    private void createCommentOpTables(SQLiteDatabase db) {
        String createStmt = "create table if not exists comment_op("
                            + "comment_id integer primary key,"
                            + "op integer"
                            + ");";
        db.execSQL(createStmt);

        createStmt = "create table if not exists news_op("
                            + "sourceid varchar(32) primary key,"
                            + "url text,"
                            + "reason integer,"
                            + "extra_info varchar(140),"
                            + "contact text,"
                            + "op integer "
                            + ");";

        db.execSQL(createStmt);
    }

    private void createNewsItemIndexTable(SQLiteDatabase db) {
        String createStmt = "create table if not exists news_item_index("
                + "category_name varchar(128) primary key,"
                + "oldest_index integer,"
                + "newest_index integer"
                + ");";

        db.execSQL(createStmt);
    }

    private void applyUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs only when the upgrade crosses its version. The column additions need
        // this guard because SQLite rejects adding a column that already exists, unlike the
        // if-not-exists creates.
        if (oldVersion < 8 && newVersion >= 8) {
            String alterStmt = "alter table news add url varchar(256)";
            db.execSQL(alterStmt);

            alterStmt = "alter table news add read integer default(0)";
            db.execSQL(alterStmt);
        }

        if (oldVersion < 9 && newVersion >= 9) {
            createFavTable(db);
        }

        if (oldVersion < 10 && newVersion >= 10) {
            createReadHistoryTable(db);
            CategoryDbHelper.migrate(db, oldVersion, newVersion);
        }
    }
}
