/*
 * Handles an APK file download. In onResponseWorker it can compare the saved file's MD5 with the
 * expected one. In onResponse it updates the download's status in ApkDownloadManager, shows a
 * toast, notifies the listener and can start installation. Errors and cancellation show a toast
 * and are forwarded to the listener; an error also resets the status to NoItem. md5Verified is
 * written by checkMd5 and read by onDownloadComplete, so the worker callback has to run before the
 * response callback for verification to pass.
 */
package com.evrovan.toptennews.common.model.httpclient.customcallback;

import com.evrovan.http.callback.FileCallback;
import com.evrovan.toptennews.utils.FileUtils;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class ApkDownloaderCallBack extends FileCallback {

    @Override
    public void onResponseWorker(Object response, int id) {
        checkMd5((File) response, id);
    }

    @Override
    public void onResponse(Object response, int id) {
        onDownloadComplete((File) response, id);
    }

    public enum Usage {UpgradeSelf, CommercialDownload}

    private boolean progressEnabled = true;
    private boolean resumable = true;

    private Usage usage;
    private String md5;
    private boolean md5Verified;
    private String pkgName;
    private String title;
    private ApkDownloadListener listener;
    private boolean installAfterDownload = false;
    private boolean showInstallPrompt;
    private boolean verifyMd5 = false;

    public ApkDownloaderCallBack(String directory, String fileName, Usage usage, String md5,
                                 String pkgName, String informalTitle, ApkDownloadListener listener,
                                 boolean verifyMd5, boolean showInstallPrompt,
                                 boolean installAfterDownload) {
        // targetDir and fileName come from FileCallback; checkMd5 hashes the file at new
        // File(targetDir, fileName).
        this.targetDir = directory;
        this.fileName = fileName;
        this.usage = usage;
        this.md5 = md5;
        this.pkgName = pkgName;
        this.title = informalTitle;
        this.listener = listener;
        this.verifyMd5 = verifyMd5;
        this.showInstallPrompt = showInstallPrompt;
        this.installAfterDownload = installAfterDownload;
        initialize();
    }

    private void initialize() {
    }

    public String getMd5() {
        return md5;
    }

    public String getDirectory() {
        return targetDir;
    }

    public String getFileName() {
        return fileName;
    }

    public ApkDownloadListener getListener() {
        return listener;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * The record is found by md5, so callbacks sharing an md5 update the same record.
     */
    public void updateStatus(ApkDownloadManager.DownloadStatus status) {
        ApkDownloadManager.DownloadInfo info =
                ApkDownloadManager.getInstance().getInfo(md5);
        ApkDownloadManager.getInstance().setStatus(info, status);
    }

    public void onNetworkError() {
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        if (listener != null) {
            listener.onRequestStart();
        }
    }

    @Override
    public void onProgress(long current, long total, int id) {
        super.onProgress(current, total, id);
        if (listener != null) {
            // Narrowing long to int keeps the low 32 bits: a total of 3,000,000,000 bytes arrives
            // as -1,294,967,296.
            listener.onProgress(md5, (int) current, (int) total);
        }
    }

    @Override
    public void onError(Call call, Throwable e) {
        super.onError(call, e);
        onNetworkError();
        // The status is reset before the toast and the listener call, so a listener that reads the
        // manager sees NoItem.
        updateStatus(ApkDownloadManager.DownloadStatus.NoItem);
        ToastHelper.makeText(MainGlobals.getContext(), "网络错误，请重新下载",
                1).show();
        if (listener != null) {
            listener.onError(md5);
        }
    }

    @Override
    public void onCancel(int id) {
        super.onCancel(id);
        ToastHelper.makeText(MainGlobals.getContext(), "取消下载",
                1).show();
        if (listener != null) {
            // mayInterruptIfRunning is reported as true for every cancel.
            listener.onCancel(md5, true);
        }
    }

    public void checkMd5(File response, int id) {
        super.onResponseWorker(response, id);
        // With verification off, md5Verified stays false, but onDownloadComplete reads it only
        // when verifyMd5 is true.
        if (verifyMd5) {
            String fileMd5 = FileUtils.computeMd5(new File(targetDir, fileName));
            // A null hash counts as a mismatch, and case is ignored, so an uppercase hex digest
            // matches a lowercase one.
            if (fileMd5 == null || !fileMd5.equalsIgnoreCase(md5)) {
                md5Verified = false;
            } else {
                md5Verified = true;
            }
        }
    }

    public void onDownloadComplete(File response, int id) {
        super.onResponse(response, id);
        // Three outcomes: failed verification gives a toast and NoItem; a null file gives NoItem;
        // otherwise the status is OnDisk, the listener is told, install may start, then a success
        // toast.
        if (verifyMd5 && !md5Verified) {
            ToastHelper.makeText(MainGlobals.getContext(), "下载文件md5不正确", 0).show();
            updateStatus(ApkDownloadManager.DownloadStatus.NoItem);
        } else {
            if (response == null) {
                updateStatus(ApkDownloadManager.DownloadStatus.NoItem);
            } else {
                // OnDisk is set before the listener hears onFinished, so the listener already sees
                // the file as on disk.
                updateStatus(ApkDownloadManager.DownloadStatus.OnDisk);
                handleDownloadedFile(response);
                ToastHelper.makeText(MainGlobals.getContext(), "文件下载成功",
                        0).show();
            }
        }
    }

    private void handleDownloadedFile(File file) {
        if (listener != null) {
            listener.onFinished(md5, file.getAbsolutePath(), pkgName);
        }

        if (installAfterDownload) {
            // Installation starts from the file's absolute path only after the listener has been
            // told.
            DeviceUtils.installApk(MainGlobals.getContext(), file.getAbsolutePath());
        }
    }


    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }
}
