package app.search.sogou.sgappsearch.download;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import app.search.sogou.sgappsearch.common.download.DownloadInfo;
import app.search.sogou.sgappsearch.common.download.DownloadProvider;
import app.search.sogou.sgappsearch.common.download.DownloadThread;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evrovan.commonlib.net.ServerBase;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import stubserver.DownloadBackend;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download engine (AS5's base) as the app's buttons drive it: a request built like ListAdapter's, then the
 * DownloadService's thread for the row, against the stub server's APKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the engine alone, without the app's start
public class DownloadEngineTest {
    private Application app;
    private ContentResolver resolver;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        manager = new DownloadManager(resolver, app.getPackageName());
    }

    private long enqueue(String packageName) {
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(
                Uri.parse("http://downloads.example/apk/" + packageName + ".apk"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packageName);
        request.setTitle("快记笔记;http://img.appsearch.example/logo/1001.png;1001");
        return manager.enqueue(request);
    }

    /** The service's step for a row: its thread, run here. */
    private void run(long id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, id), null, null, null, null);
        cursor.moveToFirst();
        DownloadInfo info = DownloadInfo.fromCursor(cursor);
        cursor.close();
        new DownloadThread(resolver, info).run();
    }

    /** The row as DownloadObserver reads it: {status, reason, bytes so far, total, local uri, description, title}. */
    private Object[] row(long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setOnlyVisible(true));
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == id) {
                    return new Object[]{cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("reason")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("total_size")),
                            cursor.getString(cursor.getColumnIndexOrThrow("local_uri")),
                            cursor.getString(cursor.getColumnIndexOrThrow("description")),
                            cursor.getString(cursor.getColumnIndexOrThrow("title"))};
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void as5DownloadRunsToTheApkAndStartsTheService() throws Exception {
        long id = enqueue("com.example.notes");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("app.search.sogou.sgappsearch.common.download.DownloadService", started.getComponent().getClassName());
        assertEquals(DownloadManager.STATUS_PENDING, row(id)[0]);
        assertEquals("com.example.notes", row(id)[5]);
        assertEquals("快记笔记;http://img.appsearch.example/logo/1001.png;1001", row(id)[6]);

        run(id);
        Object[] done = row(id);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done[0]);
        File file = new File(Uri.parse((String) done[4]).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file.getParentFile());
        assertEquals(file.length(), done[2]);
        assertEquals(file.length(), done[3]);
        assertTrue(new ZipFile(file).getEntry("AndroidManifest.xml") != null);

        manager.markRowDeleted(new long[]{id});
        assertEquals(null, row(id));
        assertTrue(file.exists());
        manager.remove(id);
        assertFalse(file.exists());
    }

    @Test
    public void as5PauseKeepsThePartAndResumeFetchesTheRest() throws Exception {
        final long id = enqueue("com.example.music");
        ContentObserver pauser = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Object[] row = row(id);
                if ((Integer) row[0] == DownloadManager.STATUS_RUNNING && (Long) row[2] > 0) {
                    manager.pauseDownload(id);
                }
            }
        };
        resolver.registerContentObserver(DownloadProvider.CONTENT_URI, true, pauser);
        run(id);
        resolver.unregisterContentObserver(pauser);
        Object[] paused = row(id);
        assertEquals(DownloadManager.STATUS_PAUSED, paused[0]);
        assertEquals(4, paused[1]);
        long part = new File(Uri.parse((String) paused[4]).getPath()).length();
        assertTrue(part > 0 && part < (Long) paused[3]);

        Thread.sleep(2000); // resumed later (a zip's times step by two seconds)
        manager.resumeDownload(id);
        assertEquals(DownloadManager.STATUS_PENDING, row(id)[0]);
        run(id);
        Object[] done = row(id);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done[0]);
        assertEquals(paused[3], done[3]);
        assertArrayEquals(new URL(ServerBase.rebase("http://downloads.example/apk/com.example.music.apk")).openStream()
                .readAllBytes(), Files.readAllBytes(new File(Uri.parse((String) done[4]).getPath()).toPath()));
    }

    @Test
    public void as5ServerFailureFailsAndRestartRetries() {
        long id = enqueue("com.example.maps");
        DownloadBackend.get().failNext(1);
        run(id);
        assertEquals(DownloadManager.STATUS_FAILED, row(id)[0]);
        assertEquals(503, row(id)[1]);

        manager.resumeDownload(id); // only a paused download resumes
        assertEquals(DownloadManager.STATUS_FAILED, row(id)[0]);
        manager.restartDownload(id);
        assertEquals(DownloadManager.STATUS_PENDING, row(id)[0]);
        run(id);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, row(id)[0]);
    }
}
