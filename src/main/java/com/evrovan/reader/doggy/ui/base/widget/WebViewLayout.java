/*
 * Wraps a DoggyWebView in a frame that inflates its own layout, configures the WebView settings
 * and registers a JavaScript bridge under the name sogoureader. loadUrl is the central path. It
 * optionally rewrites the URL through a UrlConverter, rebuilds the query with device and user
 * parameters and remembers the result in mUrl. It then either loads the page or, with no network,
 * shows a blank overlay. Tapping that overlay replays the stored mUrl. Touch interception lets the
 * parent take gestures only while the page is scrolled to the top.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrovan.commonlib.base.view.DoggyWebView;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.ui.base.BookWebBridge;

import java.util.HashMap;

public class WebViewLayout extends FrameLayout {

    private DoggyWebView webView;
    private RelativeLayout blankLayout;
    protected Context mContext;

    /**
     * Last URL built by loadUrl, with its query parameters included, which the retry listener
     * passes back to loadUrl. It stays null until loadUrl receives a non-blank URL.
     */
    private String mUrl;

    /**
     * Optional rewrite step applied in loadUrl before any query parameters are added, and skipped
     * when null.
     */
    private UrlConverter urlConverter;

    public WebViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private BookWebBridge jsInterface;

    /**
     * Order matters here: the layout must be inflated before findViewById can find the web view
     * and the overlay, and the bridge needs the web view instance.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.webview_layout, this);
        webView = (DoggyWebView) findViewById(R.id.webview);
        configureSettings();
        setupJavascriptInterface();

        blankLayout = (RelativeLayout) findViewById(R.id.rl_webview_blank_layout);
        blankLayout.setOnClickListener(new RetryClickListener());
    }


    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes page loads ignore cached HTTP responses and fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    private void setupJavascriptInterface() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException during construction.
        jsInterface = new BookWebBridge((Activity) mContext, webView);
        // Page scripts reach the bridge's exposed methods through the global object named
        // sogoureader.
        webView.addJavascriptInterface(jsInterface,"sogoureader");
    }

    public void loadUrl(String url){
        // Blank input is ignored entirely: nothing is loaded, the overlay is unchanged and mUrl
        // keeps its previous value.
        if(!EmptyUtils.isBlank(url)) {
            if(!EmptyUtils.isNull(urlConverter)){
                url = urlConverter.convertUrl(url);
            }
            // Existing query parameters are kept, and the fixed keys below overwrite any with the
            // same name; for example a?gender=5&x=1 keeps x=1 but takes gender from UserPrefs.
            HashMap<String, String> queryMap = UrlUtils.parseQuery(url);
            // When the URL has no query, a fresh map is used so that the puts below always have a
            // target.
            if (EmptyUtils.isMapEmpty(queryMap)) {
                queryMap = new HashMap<String, String>();
            }
            queryMap.put("versioncode", "1067");
            queryMap.put("eid", DeviceUtils.getEid(SampleApplication.getInstance()));
            queryMap.put("ppid", UserManager.getInstance().getUserId());
            queryMap.put("sgid", UserManager.getInstance().getSgid());
            queryMap.put("cuuid", DeviceUtils2.getImei());
            queryMap.put("sdkandroid", Build.VERSION.RELEASE);
            queryMap.put("gender", "" + UserPrefs.getGender());

            // Everything after the first ? is dropped because those parameters already live in
            // queryMap; a URL with no ? keeps the whole string as parts[0].
            String[] parts = url.split("\\?");
            String realUrl = parts[0];

            url = UrlUtils.appendQuery(realUrl, queryMap);

            // Stored before the network check so that a later retry from the blank overlay replays
            // this exact URL.
            mUrl = url;

            if (NetworkUtils.isNetworkAvailable(mContext)) {
                webView.loadUrl(url);
                hideBlankLayout();

                mUrl = url;
            } else {
                showBlankLayout();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At scrollY 0 the parent may intercept, so a drag can go to it; once the page is
        // scrolled, the parent is told not to intercept and drags stay with the page.
        if (webView.scrollY == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Whether this frame itself intercepts is left to FrameLayout's default.
        return super.onInterceptTouchEvent(ev);
    }

    public void reload() {
        webView.reload();
    }

    public DoggyWebView getWebView(){
        return webView;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public void setScrollListener(DoggyWebView.ScrollListener listener) {
        if(webView != null) {
            webView.setScrollListener(listener);
        }
    }

    private void showBlankLayout() {
        blankLayout.setVisibility(View.VISIBLE);
    }

    private void hideBlankLayout() {
        blankLayout.setVisibility(View.GONE);
    }

    public void goBack(){
        webView.goBack();
    }

    public boolean canGoBack(){
        return webView.canGoBack();
    }

    /**
     * Package-private hook that rewrites a URL before loadUrl adds its parameters.
     */
    interface UrlConverter{
        String convertUrl(String url);
    }

    class RetryClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Without network, only a toast is shown and the overlay stays visible. With network,
            // loadUrl rebuilds mUrl, and the fixed keys are refreshed with their current values.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                // 判断网络连接状态
                ToastUtils.showToastRes(mContext, R.string.no_net_text);
            } else {
                // 刷新重试
                loadUrl(mUrl);
            }
        }
    }
}
