/*
 * Lazily opens the app's greenDAO database file and hands out one shared DaoMaster and DaoSession,
 * held in static fields. init must supply the Application before the first getDaoMaster or
 * getDaoSession call, because the open helper is built with it.
 */
package com.evrovan.booklib.db;

import android.app.Application;

import com.evrovan.booklib.db.dao.DaoMaster;
import com.evrovan.booklib.db.dao.DaoSession;

/**
 * Class description: DaoManager
 * DaoMaster大体上是1对N database 与表的关系，DaoSession是表与会话的关系
 */
public class DaoManager {
    private static final String TAG = DaoManager.class.getSimpleName();

    private static final String DB_NAME = "sg-reader.db";
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;
    private Application app;

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static volatile DaoManager manager = new DaoManager();

    public static DaoManager getInstance() {
        return manager;
    }

    public void init(Application app) {
        this.app = app;
    }

    /**
     * 使用 DaoMaster.DevOpenHelper 打开数据库
     */
    public DaoMaster getDaoMaster() {
        if (null == sDaoMaster) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME, null);
            sDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return sDaoMaster;
    }

    /**
     * 获取数据库DaoSession
     */
    public DaoSession getDaoSession() {
        // Building the session also creates the master if needed, so callers can skip
        // getDaoMaster.
        if (null == sDaoSession) {
            if (null == sDaoMaster) {
                sDaoMaster = getDaoMaster();
            }
            sDaoSession = sDaoMaster.newSession();
        }
        return sDaoSession;
    }

}
