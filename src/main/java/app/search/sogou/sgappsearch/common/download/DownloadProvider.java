package app.search.sogou.sgappsearch.common.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * The downloads table. Each change is announced on CONTENT_URI, which the DownloadService watches; a row that
 * becomes pending (inserted, resumed, restarted) also starts the service. Deleting a row deletes its file.
 */
public class DownloadProvider extends ContentProvider {
    public static final String AUTHORITY = "app.search.sogou.sgappsearch.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
    public static final String TABLE = "downloads";
    public static final String _ID = "_id";
    public static final String URI = "uri";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String MIME_TYPE = "mimetype";
    public static final String DATA = "_data";
    public static final String DESTINATION = "destination";
    public static final String STATUS = "status";
    public static final String CONTROL = "control";
    public static final String DELETED = "deleted";
    public static final String ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String CURRENT_BYTES = "current_bytes";
    public static final String LAST_MODIFICATION = "lastmod";
    public static final String OWNER = "owner";

    /** The engine (started by an insert, and by a resume or restart), started by name: it is built on the observers, which come with the application. */
    private static final String SERVICE = "app.search.sogou.sgappsearch.common.download.DownloadService";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + URI + " TEXT, "
                        + TITLE + " TEXT, " + DESCRIPTION + " TEXT, " + MIME_TYPE + " TEXT, " + DATA + " TEXT, "
                        + DESTINATION + " TEXT, " + STATUS + " INTEGER, " + CONTROL + " INTEGER DEFAULT 0, " + DELETED
                        + " INTEGER DEFAULT 0, " + ALLOWED_NETWORK_TYPES + " INTEGER DEFAULT -1, " + TOTAL_BYTES
                        + " INTEGER DEFAULT -1, " + CURRENT_BYTES + " INTEGER DEFAULT 0, " + LAST_MODIFICATION
                        + " INTEGER, " + OWNER + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(STATUS, DownloadErrors.STATUS_PENDING);
        values.put(LAST_MODIFICATION, System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        getContext().startService(new Intent().setClassName(getContext(), SERVICE));
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        values.put(LAST_MODIFICATION, System.currentTimeMillis());
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            if (Integer.valueOf(DownloadErrors.STATUS_PENDING).equals(values.getAsInteger(STATUS))) {
                getContext().startService(new Intent().setClassName(getContext(), SERVICE));
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{DATA}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            if (cursor.getString(0) != null) {
                new File(cursor.getString(0)).delete();
            }
        }
        cursor.close();
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A row's uri (downloads/<id>) narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = _ID + " = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }
}
