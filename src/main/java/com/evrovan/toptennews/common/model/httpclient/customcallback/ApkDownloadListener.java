/*
 * No-op base for APK download events keyed by md5; callers override only the events they need.
 */
package com.evrovan.toptennews.common.model.httpclient.customcallback;

public class ApkDownloadListener {

    public void onRequestStart() {
    }

    public void onProgress(String md5, int current, int total) {
    }

    public void onFinished(String md5, String dest, String pkg) {
    }

    public void onCancel(String md5, boolean mayInterruptIfRunning) {
    }

    public void onError(String md5) {
    }

}
