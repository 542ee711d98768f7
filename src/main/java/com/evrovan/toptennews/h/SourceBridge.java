/*
 * Receives a page's HTML from JavaScript and queues a DeadLinkReporter on the shared background
 * executor with that HTML and the url and category fixed at construction, so the report is not
 * built on the calling thread.
 */
package com.evrovan.toptennews.h;

import android.webkit.JavascriptInterface;

import com.evrovan.toptennews.deadlink.BackgroundExecutor;
import com.evrovan.toptennews.deadlink.DeadLinkReporter;

public class SourceBridge {
    private final String mUrl;
    private final String mCategory;

    public SourceBridge(String url, String category) {
        mUrl = url;
        mCategory = category;
    }

    @JavascriptInterface
    public void showSource(String html) {
        BackgroundExecutor.getInstance().execute(new DeadLinkReporter(mUrl, html, mCategory));
    }
}
