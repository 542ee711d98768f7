/*
 * Checks on a background thread whether an already-downloaded APK matches its expected MD5, then
 * reacts on the main thread. A match is reported to the ApkDownloaderCallBack's listener with the
 * full path or, failing that, by posting the DownloadTarget on the default EventBus. A mismatch
 * with an ApkDownloaderCallBack starts the HTTP download with that callback. getHttpTask exposes
 * that request so ApkDownloadManager can stop it.
 */
package com.evrovan.toptennews.net.apk;

import com.evrovan.toptennews.utils.FileUtils;
import android.os.AsyncTask;

import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloadListener;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.common.model.httpclient.download.DownloadTarget;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ApkVerifyTask extends AsyncTask<Object, Void, Boolean> {
    private String url;
    private String pkgName;
    private String fileName;
    private String dirPath;
    private String md5;
    private ApkDownloaderCallBack apkCallback;
    private DownloadTarget downloadEvent;
    private ApkDownloadListener callback;
    /**
     * Null until a failed check starts a download.
     */
    private HttpRequest httpTask;

    @Override
    protected Boolean doInBackground(Object... params) {
        return verifyFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    public ApkVerifyTask(String urlValue, ApkDownloaderCallBack apkDownloaderCallBack) {
        url = urlValue;
        apkCallback = apkDownloaderCallBack;
    }

    /**
     * A null expected MD5 never matches, so the file is treated as needing a download; letter case
     * is ignored.
     */
    private boolean checkMd5(String md5Value, String dirPathValue, String fileNameValue) {
        File apkFile = new File(dirPathValue, fileNameValue);
        String rawFileMd5 = FileUtils.computeMd5(apkFile);
        return (md5Value != null && md5Value.equalsIgnoreCase(rawFileMd5));
    }

    public HttpRequest getHttpTask() {
        return httpTask;
    }

    /**
     * The ApkDownloaderCallBack takes precedence over the DownloadTarget; with neither, the result
     * is false and handleResult does nothing.
     */
    protected Boolean verifyFile(Object... params) {
        Boolean checkMd5Result = false;
        if (apkCallback != null) {
            md5 = apkCallback.getMd5();
            dirPath = apkCallback.getDirectory();
            fileName = apkCallback.getFileName();
            checkMd5Result = checkMd5(md5, dirPath, fileName);
        } else if (downloadEvent != null) {
            dirPath = downloadEvent.getDirectory();
            fileName = downloadEvent.getFileName();
            checkMd5Result = checkMd5(md5, dirPath, fileName);
        }

        return checkMd5Result;
    }

    protected void handleResult(Boolean result) {
        if (result) {
            if (apkCallback != null && apkCallback.getListener() != null) {
                callback = apkCallback.getListener();
                pkgName = apkCallback.getPkgName();
                String fullPath = new File(dirPath, fileName).getAbsolutePath();
                if (callback != null) {
                    callback.onFinished(md5, fullPath, pkgName);
                }
            } else {
                if (downloadEvent != null) {
                    downloadEvent.mStatus = 2;
                    File resultFile = new File(dirPath, fileName);
                    downloadEvent.mResult = resultFile;
                    downloadEvent.mId = -1;
                    EventBus.getDefault().post(downloadEvent);
                }
            }
        }
        if ((!result) && apkCallback != null) {
            // Each failed check builds a new request, replacing any earlier one.
            httpTask = new HttpRequest(url, apkCallback);
            httpTask.enqueueNoBodyDefault();
        }
    }
}
