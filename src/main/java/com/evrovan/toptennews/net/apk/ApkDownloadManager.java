/*
 * Keeps an in-memory registry of APK downloads keyed by an id string, with per-id listener lists
 * told about start, progress, completion and cancellation. startDownload creates or reuses a
 * DownloadInfo and stores the ApkVerifyTask built by the caller's factory. Progress and completion
 * then arrive through updateProgress and onDownloadComplete. cancelDownload and removeDownload
 * drop the entry, delete its file in the background and notify listeners, and installApk indexes
 * the entry by package and launches installation.
 */
package com.evrovan.toptennews.net.apk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.model.httpclient.builder.ClientProvider;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApkDownloadManager {
    private static final String TAG = ApkDownloadManager.class.getSimpleName();

    private final Map<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();
    /**
     * Kept apart from infos, so listeners can register before a download starts and stay
     * registered after it is removed.
     */
    private final Map<String, List<DownloadListener2>> listeners = new HashMap<String, List<DownloadListener2>>();
    /**
     * Filled only by installApk; the removal methods leave it untouched.
     */
    private final Map<String, DownloadInfo> infosByPackage = new HashMap<String, DownloadInfo>();
    private final Set<String> installedPackages = new HashSet<String>();
    /**
     * Evaluated once when the class is initialised, so MainGlobals must already hold a context by
     * then.
     */
    public static String downloadDir = MainGlobals.getContext().getFilesDir().getAbsolutePath() + "/downloads";

    private static class Lock {
    }

    private static ApkDownloadManager instance = null;
    private static Lock lock = new Lock();

    /**
     * Lazily creates the one shared instance under the lock.
     */
    public static ApkDownloadManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ApkDownloadManager();
            }
        }

        return instance;
    }

    protected ApkDownloadManager() {

    }

    public void setStatus(DownloadInfo info, DownloadStatus status) {
        if (info != null) {
            info.status = status;
        }

    }

    public DownloadInfo getInfo(String id) {
        return infos.get(id);
    }

    /**
     * createTask builds the task for the target file; onFileReady is called instead of creating an
     * entry when the id is already known.
     */
    public interface DownloadTaskFactory {
        ApkVerifyTask createTask(String fileDir, String fileName);

        void onFileReady(String filePath);
    }

    /**
     * For a new id the path is downloadDir/id.extension, e.g. id "42" with "apk" gives
     * ".../downloads/42.apk". A known id has its stored path passed to onFileReady at once,
     * whatever its status. Either way a fresh task replaces info.task and listeners get onStart.
     */
    public void startDownload(String id, String fileExtension, String pkgName, long adId, Context context, DownloadTaskFactory factory) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.adId = adId;
            factory.onFileReady(info.filePath);
        } else {
            String filePath = downloadDir + "/" + id + "." + fileExtension;

            info = new DownloadInfo();
            info.status = DownloadStatus.NoItem;
            info.downloadedBytes = 0L;
            // -1 marks the size as unknown until updateProgress reports one.
            info.size = -1L;
            info.adId = adId;
            info.startTime = System.currentTimeMillis();
            info.filePath = filePath;
            info.id = id;
            info.pkgName = pkgName;
            infos.put(id, info);
            setStatus(info, DownloadStatus.Downloading);
        }

        info.task = factory.createTask(downloadDir, id + "." + fileExtension);

        List<DownloadListener2> lsns = listeners.get(id);
        if (lsns != null) {
            for (DownloadListener2 lsn : lsns) {
                lsn.onStart();
            }
        }
    }

    /**
     * Unknown ids are ignored; listeners receive both values narrowed to int.
     */
    public void updateProgress(String id, long downloadedBytes, long size) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.downloadedBytes = downloadedBytes;
            info.size = size;

            List<DownloadListener2> lsns = listeners.get(id);
            if (lsns != null) {
                for (DownloadListener2 lsn : lsns) {
                    lsn.onProgress((int) downloadedBytes, (int) size);
                }
            }
        }
    }

    /**
     * Only notifies listeners; the entry, its file and its task stay as they are.
     */
    public void cancelListeners(String id) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            List<DownloadListener2> lsns = listeners.get(id);
            if (lsns != null) {
                for (DownloadListener2 lsn : lsns) {
                    lsn.onCancel();
                }
            }
        }
    }

    public void onDownloadComplete(String id, String packageName) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.endTime = System.currentTimeMillis();
            info.status = DownloadStatus.OnDisk;
            if (!TextUtils.isEmpty(packageName)) {
                info.pkgName = packageName;
            }

            List<DownloadListener2> lsns = listeners.get(id);
            if (lsns != null) {
                for (DownloadListener2 lsn : lsns) {
                    lsn.onComplete();
                }
            }
            // With the task cleared, a later cancelDownload finds no HTTP request to stop.
            info.task = null;
        }
    }

    /**
     * A running request is switched to ClientProvider's client 1, and an ApkDownloaderCallBack
     * progress callback gets onNetworkError and NoItem. With no entry, only the notification is
     * cancelled, when notificationId is positive. removeDownload then runs either way.
     */
    public void cancelDownload(Context context, String id, int notificationId) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            final ApkVerifyTask task = info.task;

            if (task != null) {
                final HttpRequest httpRequest = task.getHttpTask();

                if (httpRequest != null) {
                    httpRequest.setClient(ClientProvider.getInstance().getClient(1));
                    final AbstractCallback callback = httpRequest.getProgressListener();

                    if(callback instanceof ApkDownloaderCallBack) {
                        ApkDownloaderCallBack apkDownloaderCallBack = (ApkDownloaderCallBack)callback;
                        apkDownloaderCallBack.onNetworkError();
                        apkDownloaderCallBack.updateStatus(DownloadStatus.NoItem);
                    }
                }
            }
        }else{
            if(notificationId > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
            }
        }
        removeDownload(id);
    }

    /**
     * No-op for an unknown id; listeners are notified with onCancel but not unregistered.
     */
    public void removeDownload(String id) {
        final DownloadInfo info = infos.remove(id);

        if (info != null) {

            class DeleteFileTask extends AsyncTask<String, Integer, Void> {

                @Override
                protected Void doInBackground(String... files) {
                    String file = files[0];
                    File apk = new File(file);
                    apk.delete();
                    return null;
                }
            }
            // Deletion runs on the shared AsyncTask pool, so the caller does not wait for disk I/O
            // before listeners are told.
            new DeleteFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info.filePath);

            List<DownloadListener2> lsns = listeners.get(id);
            if (lsns != null) {
                for (DownloadListener2 lsn : lsns) {
                    lsn.onCancel();
                }
            }
        }
    }

    public interface DownloadListener2 {
        void onStart();

        void onProgress(int dowloadedBytes, int size);

        void onComplete();

        void onCancel();
    }

    /**
     * The list is created on demand; a listener added twice is notified twice.
     */
    public void registerListener(String id, DownloadListener2 listener) {
        Logger.d(TAG, String.format("register downloadview for %s", id));
        List<DownloadListener2> lsns = listeners.get(id);
        if (lsns == null) {
            lsns = new ArrayList<DownloadListener2>();
            listeners.put(id, lsns);
        }

        lsns.add(listener);
    }

    /**
     * Removes one occurrence and drops the id's list once empty.
     */
    public void unregisterListener(String id, DownloadListener2 listener) {
        Logger.d(TAG, String.format("unregister downloadview for %s", id));
        List<DownloadListener2> lsns = listeners.get(id);

        if (lsns != null) {
            lsns.remove(listener);
            if (lsns.isEmpty()) {
                listeners.remove(id);
            }
        }
    }

    /**
     * A known id installs its stored filePath and ignores path. It also indexes the entry by
     * package name and pings Auto_Install with its adId when isAuto is set. An unknown id installs
     * path if non-null and cancels the notification when notificationId is positive.
     */
    public void installApk(Context context, String packageName, String id, String path, int notificationId, boolean isAuto) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            if (!TextUtils.isEmpty(packageName)) {
                info.pkgName = packageName;
            }
            infosByPackage.put(info.pkgName, info);
            DeviceUtils.installApk(context, info.filePath);
            if (isAuto) {
                PingbackExport.pingCommercialEvent(PingbackExport.CommercialEvent.Auto_Install, info.adId, 0, PingbackExport.ClickCommercialFrom.NotClick, info.pkgName, 0);
            }
        } else if(path != null){
            DeviceUtils.installApk(context, path);
            if(notificationId > 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
            }
        }

    }

    /**
     * Shown code sets NoItem on creation, Downloading in startDownload and OnDisk in
     * onDownloadComplete; cancelDownload passes NoItem to the download callback.
     */
    public enum DownloadStatus {
        NoItem,
        Downloading,
        Cancled,

        OnDisk
    }

    public static class DownloadInfo {
        long adId;
        public String id;
        public DownloadStatus status;
        public long downloadedBytes;
        public long size; // -1 while the size is unknown
        public long startTime;
        public long endTime;
        public String filePath;
        public String pkgName;
        ApkVerifyTask task;
    }

    public boolean isInstalled(String packageName) {
        return installedPackages.contains(packageName);
    }
}
