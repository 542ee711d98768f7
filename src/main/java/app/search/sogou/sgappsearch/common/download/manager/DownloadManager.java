package app.search.sogou.sgappsearch.common.download.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import app.search.sogou.sgappsearch.common.download.DownloadErrors;
import app.search.sogou.sgappsearch.common.download.DownloadProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's handle on the download engine: requests go into the downloads provider, which the DownloadService runs.
 * A download's description is the app's package name and its title "name;icon;docid".
 */
public class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private static final String[] COLUMNS = {"_id", "title", "description", "uri", "local_uri", "media_type",
            "total_size", "status", "bytes_so_far", "reason", "last_modified_timestamp"};

    private final ContentResolver resolver;
    private final String packageName;
    private boolean accessAllDownloads;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public void setAccessAllDownloads(boolean accessAllDownloads) {
        this.accessAllDownloads = accessAllDownloads;
    }

    public static class DownloadRequest {
        private final Uri uri;
        private String title;
        private String description;
        private String destination;
        private int allowedNetworkTypes = -1;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
        }

        /** The file goes to the public directory of that type, under subPath (empty: named after the url). */
        public DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
            destination = Environment.getExternalStoragePublicDirectory(dirType).getPath() + "/" + subPath;
            return this;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        /** 2: Wi-Fi only; -1: any network. */
        public DownloadRequest setAllowedNetworkTypes(int flags) {
            allowedNetworkTypes = flags;
            return this;
        }
    }

    public static class Query {
        private boolean onlyVisible;

        public Query setOnlyVisible(boolean onlyVisible) {
            this.onlyVisible = onlyVisible;
            return this;
        }
    }

    public long enqueue(DownloadRequest request) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.URI, request.uri.toString());
        values.put(DownloadProvider.TITLE, request.title);
        values.put(DownloadProvider.DESCRIPTION, request.description);
        values.put(DownloadProvider.DESTINATION, request.destination);
        values.put(DownloadProvider.ALLOWED_NETWORK_TYPES, request.allowedNetworkTypes);
        values.put(DownloadProvider.OWNER, packageName);
        return ContentUris.parseId(resolver.insert(DownloadProvider.CONTENT_URI, values));
    }

    /** The downloads with the public columns, status and reason translated. */
    public Cursor query(Query query) {
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        if (query.onlyVisible) {
            where.add(DownloadProvider.DELETED + " = 0");
        }
        if (!accessAllDownloads) {
            where.add(DownloadProvider.OWNER + " = ?");
            args.add(packageName);
        }
        Cursor rows = resolver.query(DownloadProvider.CONTENT_URI, null,
                where.isEmpty() ? null : android.text.TextUtils.join(" AND ", where), args.toArray(new String[0]),
                DownloadProvider._ID);
        if (rows == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        while (rows.moveToNext()) {
            int status = rows.getInt(rows.getColumnIndexOrThrow(DownloadProvider.STATUS));
            String data = rows.getString(rows.getColumnIndexOrThrow(DownloadProvider.DATA));
            cursor.addRow(new Object[]{rows.getLong(rows.getColumnIndexOrThrow(DownloadProvider._ID)),
                    rows.getString(rows.getColumnIndexOrThrow(DownloadProvider.TITLE)),
                    rows.getString(rows.getColumnIndexOrThrow(DownloadProvider.DESCRIPTION)),
                    rows.getString(rows.getColumnIndexOrThrow(DownloadProvider.URI)),
                    data == null ? null : Uri.fromFile(new File(data)).toString(),
                    rows.getString(rows.getColumnIndexOrThrow(DownloadProvider.MIME_TYPE)),
                    rows.getLong(rows.getColumnIndexOrThrow(DownloadProvider.TOTAL_BYTES)), translateStatus(status),
                    rows.getLong(rows.getColumnIndexOrThrow(DownloadProvider.CURRENT_BYTES)), translateReason(status),
                    rows.getLong(rows.getColumnIndexOrThrow(DownloadProvider.LAST_MODIFICATION))});
        }
        rows.close();
        return cursor;
    }

    /** Cancels the downloads and deletes their rows and files. */
    public int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            count += resolver.delete(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), null, null);
        }
        return count;
    }

    /** Hides the downloads from visible queries; their files stay. */
    public void markRowDeleted(long[] ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.DELETED, 1);
        update(values, null, ids);
    }

    /** Pauses pending or running downloads. */
    public void pauseDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.CONTROL, 1);
        values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_PAUSED_BY_APP);
        update(values, DownloadProvider.STATUS + " < 193", ids);
    }

    /** Resumes paused downloads where they stopped. */
    public void resumeDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.CONTROL, 0);
        values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_PENDING);
        update(values, DownloadProvider.STATUS + " BETWEEN 192 AND 196", ids);
    }

    /** Starts finished or failed downloads again from the first byte. */
    public void restartDownload(long... ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.CONTROL, 0);
        values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_PENDING);
        values.put(DownloadProvider.CURRENT_BYTES, 0);
        values.put(DownloadProvider.TOTAL_BYTES, -1);
        update(values, DownloadProvider.STATUS + " >= 200", ids);
    }

    private void update(ContentValues values, String selection, long[] ids) {
        for (long id : ids) {
            resolver.update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), values, selection, null);
        }
    }

    /** 190 gives 1, 192 gives 2, 193 to 196 give 4, 200 gives 8, errors 16. */
    static int translateStatus(int status) {
        if (status == DownloadErrors.STATUS_PENDING) {
            return STATUS_PENDING;
        } else if (status == DownloadErrors.STATUS_RUNNING) {
            return STATUS_RUNNING;
        } else if (status >= 193 && status <= 196) {
            return STATUS_PAUSED;
        } else if (status == DownloadErrors.STATUS_SUCCESS) {
            return STATUS_SUCCESSFUL;
        }
        return STATUS_FAILED;
    }

    /** A paused download's reason (1 to 4, 3 waiting for Wi-Fi), or a failed one's HTTP code or 1000 and up. */
    static int translateReason(int status) {
        switch (translateStatus(status)) {
            case STATUS_PAUSED:
                return status == 193 ? 4 : status - 193;
            case STATUS_FAILED:
                if ((status >= 400 && status < 488) || status >= 500) {
                    return status;
                }
                return status == DownloadErrors.STATUS_FILE_ERROR ? 1001
                        : status == DownloadErrors.STATUS_HTTP_DATA_ERROR ? 1004 : 1000;
            default:
                return 0;
        }
    }
}
