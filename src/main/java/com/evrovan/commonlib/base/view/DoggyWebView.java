/*
 * Gives a WebView the same setup wherever it is added: a thin progress bar child at the top,
 * JavaScript and DOM storage on, a suffixed user agent, and its own chrome and view clients. The
 * chrome client drives the bar from load progress, and the view client keeps link navigation in
 * this WebView. Scroll changes go to an optional listener, and the latest vertical offset is kept
 * in scrollY.
 */
package com.evrovan.commonlib.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 作用：做一个统一的webView，无论add到哪里，都能保持相同的设置。
 */
public class DoggyWebView extends WebView {

    private Context mContext;
    /**
     * Latest vertical scroll offset, written after the listener has been called.
     */
    public int scrollY;
    /**
     * Created in init and read by CustomWebChromeClient to show load progress.
     */
    public ProgressBar progressBar;

    public DoggyWebView(Context context) {
        this(context, null);
    }

    public DoggyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoggyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 4px high, placed at x=0, y=0, so the bar overlays the top of the page.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 4, 0, 0);
        progressBar.setLayoutParams(lp);
        this.addView(progressBar);

        // Calling setWebChromeClient later replaces this client, and the bar then no longer gets
        // progress updates.
        setCustomWebChromeClient(new CustomWebChromeClient());
        setCustomWebViewClient(new CustomWebViewClient());
        setSettings();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        // The listener gets the new offsets as arguments while scrollY still holds the previous
        // value.
        scrollY = t;
    }

    /**
     * 统一设置，开启js，localstorage，自定义UserAgent
     */
    private void setSettings() {
        // Appends a fixed suffix to the platform's default user agent, keeping the default part.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " SogouNovel Android Vversioncode");
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    public void setCustomWebViewClient(CustomWebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setCustomWebChromeClient(CustomWebChromeClient client) {
        super.setWebChromeClient(client);
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * 如同onScrollChanged中的参数
         */
        void onScrolled(int scrollX, int scrollY, int oldX, int oldY);
    }

    public static class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The cast is unchecked, so this client may only be attached to a DoggyWebView.
            final DoggyWebView doggyWebView = ((DoggyWebView) view);
            final ProgressBar progressBar = doggyWebView.progressBar;
            // At 100 the bar shows full and is hidden 300ms later, through a Handler bound to the
            // looper of the calling thread. Below 100, a bar hidden by an earlier finished load is
            // shown again.
            if (newProgress == 100) {
                progressBar.setProgress(newProgress);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                //新建会话后progressbar显示
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    //拦截url，在内部WebView里加载之
    public static class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link loads in this same WebView, and returning true stops the platform from
            // also handling it; the super path runs only for a null view.
            boolean result = false;
            if (webView != null) {
                webView.loadUrl(url);
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(webView, url);
            }
            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
