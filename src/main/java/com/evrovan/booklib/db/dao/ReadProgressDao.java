package com.evrovan.booklib.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
* DAO for table "READ_PROGRESS".
*/
public class ReadProgressDao extends AbstractDao<ReadProgress, String> {

    public static final String TABLENAME = "READ_PROGRESS";

    /**
     * Properties of entity ReadProgress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property ChapterIndex = new Property(1, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ContentOffset = new Property(2, int.class, "contentOffset", false, "CONTENT_OFFSET");
    }


    public ReadProgressDao(DaoConfig config) {
        super(config);
    }
    
    public ReadProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_PROGRESS\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 1: chapterIndex
                "\"CONTENT_OFFSET\" INTEGER NOT NULL );"); // 2: contentOffset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_PROGRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadProgress entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        stmt.bindLong(2, entity.getChapterIndex());
        stmt.bindLong(3, entity.getContentOffset());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadProgress entity) {
        stmt.clearBindings();
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }
        stmt.bindLong(2, entity.getChapterIndex());
        stmt.bindLong(3, entity.getContentOffset());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ReadProgress readEntity(Cursor cursor, int offset) {
        ReadProgress entity = new ReadProgress( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.getInt(offset + 1), // chapterIndex
            cursor.getInt(offset + 2) // contentOffset
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadProgress entity, int offset) {
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChapterIndex(cursor.getInt(offset + 1));
        entity.setContentOffset(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ReadProgress entity, long rowId) {
        return entity.getBookId();
    }
    
    @Override
    public String getKey(ReadProgress entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadProgress entity) {
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
