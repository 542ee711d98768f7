package com.evrovan.novel.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad landing page's web view: pages open inside it, and a download the page starts goes to the listener that
 * LandingPageActivity sets (the ad download manager).
 */
public class DownloaderWebView extends WebView {

    public DownloaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
