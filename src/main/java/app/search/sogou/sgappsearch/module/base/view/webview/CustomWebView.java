/*
 * Provides a WebView preconfigured for JavaScript, DOM storage, cookies, zoom and scrolling, with
 * two nested clients that must be installed through setCustomWebViewClient and
 * setCustomWebChromeClient, because the plain setters throw. Each loadUrl call records the last
 * non-empty URL it was asked to load. Link navigation goes through
 * CustomWebViewClient.shouldOverrideUrlLoading, which sends external URLs to other apps and phone
 * links to the dialer, and hands everything else to the subclass hooks interceptUrl and
 * rewriteUrl. CustomChromeClient forwards page progress to a progress wrapper and the window,
 * routes JavaScript dialogs through JsDialogHelper, and asks the user before granting geolocation.
 * Scroll offsets are relayed to an optional ScrollListener.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.BaseActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Description:自定义的WebView
 */

public class CustomWebView extends ObservableWebView {
    /**
     * Static so the nested static clients can log under the same tag.
     */
    private static String TAG = "CustomWebView";
    public Context mContext;
    private boolean initialized = false;

    //web视图加载的Url
    private String loadedUrl;
    /**
     * Set only through setLoadingUrl, independently of loadedUrl, which only the loadUrl overloads
     * update.
     */
    private String loadingUrl;
    /**
     * Captured from the default settings in configureSettings; it stays null in edit mode, where
     * configureSettings is skipped.
     */
    private String userAgent;

    /**
     * Class-wide flag, so the reflective lookup in loadMethods runs once for all instances rather
     * than once per view.
     */
    private static boolean methodsLoaded = false;
    private static Method onPauseMethod = null;
    private static Method onResumeMethod = null;
    private static Method onPauseTimersMethod = null;
    private static Method onResumeTimersMethod = null;

    /**
     * Optional; null means scroll changes are only passed to the superclass.
     */
    private ScrollListener scrollListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    /**
     * Settings are applied only outside the layout editor (isInEditMode), while loadMethods runs
     * in both cases.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (!isInEditMode()) {
            configureSettings(getSettings());
        }
        loadMethods();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Requests focus on every finger-down before normal dispatch, so touching the page gives
        // this view focus; if requestFocus throws, the trace is printed and the event is still
        // dispatched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener sees the new and old offsets before the superclass handles the change.
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * The whole body sits in one catch of Throwable, so a setter that fails on a device skips
     * every setting after it but never throws out of the constructor.
     */
    protected void configureSettings(WebSettings settings) {
        try {
            // HTML5 API flags
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSaveFormData(true);

            // These setters are applied only on versions older than Jelly Bean MR2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(true);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            }

            // Default zoom density is set only on versions older than KitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }

            settings.setSupportMultipleWindows(false);

            // Read after the settings above are applied, so it holds the WebView's default
            // user-agent string.
            userAgent = settings.getUserAgentString();

            CookieManager.getInstance().setAcceptCookie(true);

            // When DeviceInfo2.isColorOs() is true, all zoom, including the built-in controls, is
            // turned off; otherwise zoom is allowed and the built-in controls keep their defaults.
            if (DeviceInfo2.isColorOs()) {
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
            } else {
                settings.setSupportZoom(true);
            }

            /**
             * 设置是否可以长按
             */
            setLongClickable(true);
            setScrollbarFadingEnabled(true);
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            setDrawingCacheEnabled(true);

            // Over-scroll glow and bounce are turned off from Gingerbread on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);

            settings.setAllowFileAccess(true);

            // From API 21, mixed content loads in compatibility mode.
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty URL is ignored without effect; otherwise loadedUrl is recorded before the
     * load, so getLoadedUrl returns the requested URL even if super.loadUrl throws, since that
     * exception is caught and printed.
     */
    @Override
    public void loadUrl(final String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                loadedUrl = url;
                super.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as the single-argument overload; the extra headers are passed through unchanged.
     */
    @Override
    public void loadUrl(final String url, Map<String, String> extraHeaders) {
        try {
            if (!TextUtils.isEmpty(url)) {
                loadedUrl = url;
                super.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Looks up WebView.onPause and onResume by reflection; on either failure both fields are
     * nulled, and methodsLoaded is set afterwards in every case, so the lookup is never retried.
     */
    private void loadMethods() {
        if (!methodsLoaded) {
            try {
                onPauseMethod = WebView.class.getMethod("onPause");
                onResumeMethod = WebView.class.getMethod("onResume");
            } catch (final SecurityException e) {
                Logger.e(TAG, "loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            } catch (final NoSuchMethodException e) {
                Logger.e(TAG, "loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            }
            methodsLoaded = true;
        }
    }

    /**
     * A null or empty value is ignored, so the previous loadingUrl stays.
     */
    public void setLoadingUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            loadingUrl = url;
        }
    }

    public String getLoadingUrl() {
        return this.loadingUrl;
    }

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The activity is used for the progress window feature and as the dialog host, so it must be
     * non-null whenever progress or dialogs are reported.
     */
    public static class CustomChromeClient extends WebChromeClient {
        protected BaseActivity activity;
        private WebViewProgressBarWrapper progressListener;
        private boolean showGeoPrompt;

        public CustomChromeClient(final BaseActivity activity, WebViewProgressBarWrapper progressListener,
                                  boolean showGeoPrompt) {
            this.activity = activity;
            this.progressListener = progressListener;
            this.showGeoPrompt = showGeoPrompt;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Nothing is reported, either to the window or to the wrapper, unless a progress
            // wrapper was given.
            if (progressListener != null) {
                // The window progress feature runs from 0 to 10000 and WebView reports 0 to 100,
                // so 45 becomes 4500.
                activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, (newProgress * 100));
                Logger.d(TAG, "onProgressChanged, progress/url = " + newProgress + "/" + view.getUrl());
                progressListener.updateProgress(newProgress, view.getUrl());
            }
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url,
                                 final String message, final JsResult result) {
            return JsDialogHelper.alert(activity, view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(final WebView view, final String url,
                                   final String message, final JsResult result) {
            return JsDialogHelper.confirm2(activity, view, url, message, result);
        }

        /**
         * Prompt messages act as a command channel and are checked in order: text containing
         * "setEnhance" is cancelled and consumed, text containing "speak" triggers
         * bobaoCallback(1) in the page and is confirmed, and anything else gets a real prompt
         * dialog; a message containing both words takes the first branch.
         */
        @Override
        public boolean onJsPrompt(final WebView view, final String url,
                                  final String message, final String defaultValue, final JsPromptResult result) {
            boolean ret;
            if (message.contains("setEnhance")) {
                result.cancel();
                ret = true;
            } else if (message.contains("speak")) {
                view.loadUrl("javascript:bobaoCallback(1)");
                result.confirm();
                ret = true;
            } else {
                ret = JsDialogHelper.prompt(activity, view, url, message, defaultValue, result);
            }
            return ret;
        }


        /**
         * When showGeoPrompt is false the callback is left uninvoked and no dialog appears.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            if (showGeoPrompt) {
                runPermissionCallback(origin, new PermissionGrantCallback() {
                    @Override
                    public void onGranted() {
                        // Grants the origin for this request only, since the retain flag is false.
                        callback.invoke(origin, true, false);
                    }
                });
            }
        }

        /**
         * The message comes from R.string.geo_prompt formatted with the origin; Cancel only
         * dismisses the dialog, and a null callback shows no dialog at all.
         */
        private void runPermissionCallback(String origin, final PermissionGrantCallback callback) {
            if (callback != null) {
                // Only the user's yes grants the page's origin.
                new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.geo_prompt, origin))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onGranted();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
        }

        interface PermissionGrantCallback {
            void onGranted();
        }
    }

    /**
     * Always throws; the message tells callers to use setCustomWebViewClient, which limits the
     * view to CustomWebViewClient instances.
     */
    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {
        throw new RuntimeException("请调用setCustomWebViewClient()");
    }


    /**
     * Reaches the superclass setter directly, bypassing the throwing override.
     */
    public void setCustomWebViewClient(CustomWebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Always throws; the message points callers to setCustomWebChromeClient.
     */
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        throw new RuntimeException("请调用setCustomWebChromeClient()");
    }


    /**
     * Reaches the superclass setter directly, so only CustomChromeClient instances can be
     * installed.
     */
    public void setCustomWebChromeClient(CustomChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    public void reload() {
        super.reload();
    }

    /**
     * Subclasses customise navigation only through interceptUrl and rewriteUrl, because
     * shouldOverrideUrlLoading is final.
     */
    public static abstract class CustomWebViewClient extends WebViewClient {
        /**
         * Final and returns true for every URI, so openExternalApp attempts every launch it is
         * given.
         */
        protected final boolean shouldOpenInApp(final Uri uri) {
            boolean ret = true;
            return ret;
        }

        protected final String fixIntentUrl(String intentUrl) {
            String openUrl = intentUrl;
            if (intentUrl != null && intentUrl.startsWith("intent://")) {
                String subString = "scheme=";
                int start = intentUrl.indexOf(subString);
                int end = intentUrl.indexOf(";", start);

                if( start > 0 && end > 0) {
                    String scheme = intentUrl.substring(start + subString.length(), end);
                    openUrl = intentUrl.replace("intent://", scheme + "://");
                }

            }

            return openUrl;


        }

        /**
         * Opens the url in an external app; returns true if the activity was started.
         */
        
        protected boolean openExternalApp(final Context context, final String url) {
            // Sends a BROWSABLE ACTION_VIEW intent for the fixed-up URI; any Throwable, including
            // a missing handler activity, is logged and yields false, as does an empty URL.
            boolean opened = false;
            if (!TextUtils.isEmpty(url)) {
                try {
                    final Uri uri = Uri.parse(fixIntentUrl(url));
                    if (shouldOpenInApp(uri)) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(uri);
                        context.startActivity(intent);
                        opened = true;
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "openExternalApp 打开程序失败 : " + e.getMessage());
                }
            }
            return opened;
        }

        /**
         * Passes every request through to default loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Every SSL error cancels the load, with no prompt to the user.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Final; the branches run in this order: external app, wtai dial link, phone hit, tel:
         * URL, email hit, then the interceptUrl and rewriteUrl hooks. True means the WebView
         * should not load the URL itself.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view,
                                                      final String url) {
            boolean ret;
            Logger.d(TAG, "url : " + url);
            // If ExternalUrlChecker flags the URL but the launch fails, handling falls through to
            // the dial and hook checks below.
            if (ExternalUrlChecker.isExternalUrl(url) && openExternalApp(view.getContext(), url)) {
                ret = true;
            } else {
                // Stays -1 when the view has no hit-test result, so neither hit-type branch can
                // match.
                int hitType = -1;
                if (view.getHitTestResult() != null) {
                    hitType = view.getHitTestResult().getType();
                    Logger.d(TAG, "extra : " + view.getHitTestResult().getExtra());
                }
                Logger.d(TAG, "hitType : " + hitType);

                if (url.contains("wtai://wp/mc;")) {
                    String num = url.replace("wtai://wp/mc;", "").trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                    startDial(view.getContext(), intent);
                    ret = true;
                } else if (hitType == WebView.HitTestResult.PHONE_TYPE) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startDial(view.getContext(), intent);
                    ret = true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startDial(view.getContext(), intent);
                    ret = true;
                } else if (hitType == WebView.HitTestResult.EMAIL_TYPE) {
                    ret = true;
                } else {
                    // Any view that is not a CustomWebView makes this method throw.
                    if (view instanceof CustomWebView) {
                        if (interceptUrl(view, url)) {
                            ret = true;
                        } else {
                            String newUrl = rewriteUrl(view, url);
                            // rewriteUrl must not return null; an equal string lets the WebView
                            // load the original, while a different one is loaded instead and the
                            // original is consumed.
                            if (newUrl.equals(url)) {
                                ret = false;
                            } else {
                                view.loadUrl(newUrl);
                                ret = true;
                            }
                        }
                    } else {
                        throw new RuntimeException("CustomWebViewClient只能用于CustomWebView及其子类");
                    }
                }
            }
            return ret;
        }

        /**
         * Only ActivityNotFoundException is caught and logged; the caller still returns true.
         */
        private static void startDial(Context context, Intent intent) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "startDial : " + e.getMessage());
            }
        }

        /**
         * Default hook intercepts nothing; return true to consume the URL.
         */
        protected boolean interceptUrl(WebView view, String url) {

            return false;
        }

        /**
         * Default hook returns the URL unchanged, which leaves loading to the WebView.
         */
        protected String rewriteUrl(WebView view, String url) {

            return url;
        }

    }

}
