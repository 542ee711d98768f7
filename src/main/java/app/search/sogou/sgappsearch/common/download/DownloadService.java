package app.search.sogou.sgappsearch.common.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.download.manager.SmartObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download engine: it watches the downloads provider, starts a DownloadThread for each pending row (a Wi-Fi-only
 * one waits while the network is not Wi-Fi, and goes on when Wi-Fi comes), and tells DownloadObserver, SmartObserver and the
 * INTENT_ACTION_DOWNLOAD_ITEM_CHANGE broadcast about every inserted, changed and deleted download.
 */
public class DownloadService extends Service {
    public static final String ACTION_ITEM_CHANGE = "INTENT_ACTION_DOWNLOAD_ITEM_CHANGE";

    private final Map<Long, DownloadInfo> downloads = new HashMap<Long, DownloadInfo>();
    private final Set<Long> running = new HashSet<Long>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentObserver observer;

    /** On Wi-Fi, the downloads queued for Wi-Fi go on. */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (onWifi()) {
                ContentValues values = new ContentValues();
                values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_PENDING);
                getContentResolver().update(DownloadProvider.CONTENT_URI, values, DownloadProvider.STATUS + " = ?",
                        new String[]{String.valueOf(DownloadErrors.STATUS_QUEUED_FOR_WIFI)});
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                updateFromProvider();
            }
        };
        getContentResolver().registerContentObserver(DownloadProvider.CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateFromProvider();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateFromProvider() {
        DownloadObserver downloadObserver = DownloadObserver.getSharedInstance();
        Set<Long> gone = new HashSet<Long>(downloads.keySet());
        Cursor cursor = getContentResolver().query(DownloadProvider.CONTENT_URI, null, DownloadProvider.DELETED + " = ?",
                new String[]{"0"}, null);
        while (cursor != null && cursor.moveToNext()) {
            DownloadInfo info = DownloadInfo.fromCursor(cursor);
            DownloadInfo old = downloads.put(info.mId, info);
            gone.remove(info.mId);
            if (old == null) {
                downloadObserver.notifyDownloadInserted(info);
                SmartObserver.getInstance().notifyStatusChanged(info);
            } else if (old.mStatus != info.mStatus) {
                downloadObserver.notifyDownloadUpdated(info);
                SmartObserver.getInstance().notifyStatusChanged(info);
            } else if (old.mCurrentBytes != info.mCurrentBytes || old.mTotalBytes != info.mTotalBytes) {
                downloadObserver.notifyDownloadUpdated(info);
                SmartObserver.getInstance().notifyUpdated(info);
            } else {
                continue;
            }
            sendBroadcast(new Intent(ACTION_ITEM_CHANGE).setPackage(getPackageName()));
            startIfReady(info);
        }
        if (cursor != null) {
            cursor.close();
        }
        for (Long id : gone) {
            downloadObserver.notifyDownloadDeleted(downloads.remove(id));
            sendBroadcast(new Intent(ACTION_ITEM_CHANGE).setPackage(getPackageName()));
        }
    }

    private void startIfReady(final DownloadInfo info) {
        if (info.mStatus != DownloadErrors.STATUS_PENDING || running.contains(info.mId)) {
            return;
        }
        if (info.mAllowedNetworkTypes == 2 && !onWifi()) {
            ContentValues values = new ContentValues();
            values.put(DownloadProvider.STATUS, DownloadErrors.STATUS_QUEUED_FOR_WIFI);
            getContentResolver().update(ContentUris.withAppendedId(DownloadProvider.CONTENT_URI, info.mId), values, null, null);
            return;
        }
        // one thread a download: a row resumed while its paused thread still winds down waits for it
        running.add(info.mId);
        final DownloadThread thread = new DownloadThread(getContentResolver(), info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                thread.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        running.remove(info.mId);
                        if (downloads.containsKey(info.mId)) {
                            startIfReady(downloads.get(info.mId));
                        }
                    }
                });
            }
        }, "download-" + info.mId).start();
    }

    private boolean onWifi() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
