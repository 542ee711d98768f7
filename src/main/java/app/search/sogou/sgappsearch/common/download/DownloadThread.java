package app.search.sogou.sgappsearch.common.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import com.evrovan.commonlib.net.ServerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download: fetches its url (from where the file stopped, when part of it is there) into its destination
 * and writes progress and the end status into its row. A pause or a removal of the row stops it.
 */
public class DownloadThread implements Runnable {
    private static final long PROGRESS_STEP = 32 * 1024;

    private final ContentResolver resolver;
    private final DownloadInfo info;
    private final Uri row;

    public DownloadThread(ContentResolver resolver, DownloadInfo info) {
        this.resolver = resolver;
        this.info = info;
        this.row = ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, info.mId);
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_RUNNING);
        if (!write(values)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            File file = info.mFileName != null ? new File(info.mFileName) : destination();
            long start = file.exists() && info.mCurrentBytes > 0 ? file.length() : 0;
            connection = (HttpURLConnection) new URL(ServerBase.rebase(info.mUri)).openConnection();
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                end(DownloadErrors.isStatusError(code) ? code : 494);
                return;
            }
            if (code == 200) {
                start = 0;
            }
            values.clear();
            values.put(DownloadProvider.DATA, file.getPath());
            values.put(DownloadProvider.MIME_TYPE, connection.getContentType());
            values.put(DownloadProvider.TOTAL_BYTES, connection.getContentLength() < 0 ? -1 : start + connection.getContentLength());
            values.put(DownloadProvider.CURRENT_BYTES, start);
            if (!write(values)) {
                return;
            }
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buffer = new byte[8192];
                long current = start;
                long reported = start;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (current - reported >= PROGRESS_STEP) {
                        reported = current;
                        values.clear();
                        values.put(DownloadProvider.CURRENT_BYTES, current);
                        if (!write(values)) {
                            return;
                        }
                    }
                }
                values.clear();
                values.put(DownloadProvider.CURRENT_BYTES, current);
                values.put(DownloadProvider.TOTAL_BYTES, current);
                values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_SUCCESS);
                write(values);
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            end(DownloadErrors.STATUS_HTTP_DATA_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The destination file, or in a destination directory (ending in '/') the file named after the url. */
    private File destination() {
        String destination = destinationDir();
        if (destination != null && !destination.endsWith("/")) {
            return new File(destination);
        }
        File dir = destination != null ? new File(destination)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String name = Uri.parse(info.mUri).getLastPathSegment();
        return new File(dir, name == null ? "download-" + info.mId : name);
    }

    private String destinationDir() {
        android.database.Cursor cursor = resolver.query(row, new String[]{DownloadProvider.DESTINATION}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void end(int status) {
        ContentValues values = new ContentValues();
        values.put(DownloadProvider.STATUS, status);
        write(values);
    }

    /** Writes the row while the download still runs; false once it was paused or removed. */
    private boolean write(ContentValues values) {
        return resolver.update(row, values, DownloadProvider.CONTROL + " = 0", null) > 0;
    }
}
