/*
 * Hosts a single WebView page with a title bar, progress bar, back and close buttons, and a
 * JavaScript bridge named App. onCreate configures the WebView and installs its chrome, page and
 * download clients, then loads the URL from the intent unless delayed loading is requested;
 * subclasses reuse the fields and finish helpers. Links with non-web schemes are handed to other
 * apps as browsable intents, new windows are redirected into the same view, and back steps through
 * page history before closing. Foreground time across each resume and pause is summed and, for
 * ad-sourced pages, reported on destroy after the WebView is torn down.
 */
package com.evrovan.toptennews.detail.wap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.activity.TTNSBaseActivity;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.detail.UnlikeListener;
import com.evrovan.toptennews.detail.ComplaintManager;
import com.evrovan.toptennews.h.HomeJsBridge;
import com.evrovan.toptennews.lifecycle.LifecycleHelper;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.FileUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;

public class NormalWebActivity extends TTNSBaseActivity implements UnlikeListener {
    private static final String TAG = NormalWebActivity.class.getSimpleName();

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;
    protected TextView titleView;
    protected View closeButton;
    public static String EXTRA_URL = "url";
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_DELAY_LOAD = "delay_load";
    public static String EXTRA_SOURCE_AD = "source_ad";
    /**
     * Milliseconds the page has spent in the foreground, summed over each resume-to-pause
     * interval.
     */
    protected long visibleDuration;
    protected long resumeTime;
    protected boolean sourceAd;
    /**
     * When true, onCreate does not load the URL itself.
     */
    boolean delayLoad = false;
    /**
     * Runs the progress-hiding tasks on the main thread; onProgressChanged clears it before each
     * new post, so at most the latest task is pending.
     */
    private final Handler handler = new Handler();
    private final Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            setProgressVisible(false);
        }
    };
    /**
     * Hides the bar when no further progress arrives within the timeout posted by
     * onProgressChanged.
     */
    private final Runnable progressTimeoutTask = new Runnable() {
        @Override
        public void run() {
            setProgressVisible(false);
        }
    };

    private ComplaintManager stateManager;

    /**
     * Created lazily, so complaint state starts empty and lasts as long as this activity instance.
     */
    public ComplaintManager getStateManager() {
        if (stateManager == null) {
            stateManager = new ComplaintManager();
        }
        return stateManager;
    }

    /**
     * The ad extra is added only when sourceAd is true, since a missing extra reads as false in
     * onCreate.
     */
    public static void startNormalWeb(Context context, String url, String title, boolean sourceAd) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (sourceAd) {
            intent.putExtra(EXTRA_SOURCE_AD, true);
        }

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        try {
            // Resumes the WebView through reflection; any failure to find or call the method is
            // ignored.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Adds the foreground interval to the running total; for example, a resume at 10,000 ms
        // and a pause at 14,500 ms add 4,500 ms.
        visibleDuration += (System.currentTimeMillis() - resumeTime);
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }

    protected void addJsBridge() {
        // Pages reach HomeJsBridge under the JavaScript name App; onCreate adds it before the
        // first load.
        webView.addJavascriptInterface(new HomeJsBridge(this), "App");
    }

    @Override
    protected LifecycleHelper createDelegate() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_activity_normal_web;
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    private void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeButton = findViewById(R.id.close);
        // Close clears the page history first, so onBack finds nothing to go back to and finishes
        // the activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.clearHistory();
                onBack();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.normal_webview);
        // The settings allow scripts, DOM storage, app cache, plugins and script-opened windows,
        // and fit wide pages to the screen without saving form data.
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // From API 21, mixed HTTP content on HTTPS pages uses the compatibility mode instead of
        // the platform default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote debugging of page content is switched on only in debug builds on KitKat and
        // later.
        if (AppInitializer.debug && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.d(TAG, "onProgressChanged " + newProgress);

                progressBar.setProgress(newProgress);
                // Every update cancels any pending hide task. At 100 the bar hides after one
                // second; below 100 it is shown and hides after five seconds unless another update
                // arrives, so progress 30 followed by silence hides the bar 5 s later.
                handler.removeCallbacksAndMessages(null);
                if (newProgress >= 100) {
                    handler.postDelayed(hideProgressTask, 1000);
                } else {
                    setProgressVisible(true);
                    handler.postDelayed(progressTimeoutTask, 5000);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                try {
                    // Popups get a throwaway WebView whose navigation is loaded into the main view
                    // instead, so new windows open in place.
                    WebView newWindow = new WebView(view.getContext());
                    newWindow.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Logger.d(TAG, String.format("NewWindow: %s", url));
                            try {
                                webView.loadUrl(url);
                            } catch (final Throwable e) {
                            }
                            return true;
                        }
                    });

                    // The transport hands the new view back to the WebView that asked for it;
                    // returning true tells the WebView that a window was supplied, and errors are
                    // swallowed.
                    final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWindow);
                    resultMsg.sendToTarget();
                } catch (final Throwable e) {
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading ");
                // The result starts as true, meaning the WebView does not load the URL itself.
                boolean ret = true;
                try {
                    // Order matters: non-web schemes are first offered to other apps, tel: links
                    // then open the dialer, and only http, https and data URLs fall through to the
                    // default handling, which lets the WebView load them. Any other scheme is left
                    // unloaded.
                    if (!tryLaunchExternalIntent(url)) {
                        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")){
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        } else {
                            Uri target = Uri.parse(url);

                            if (TextUtils.equals(target.getScheme(), "http") ||
                                    TextUtils.equals(target.getScheme(), "https") ||
                                    TextUtils.equals(target.getScheme(), "data")) {
                                ret = super.shouldOverrideUrlLoading(view, url);
                            }
                        }
                    }
                } catch (final Throwable e) {
                    // Any exception, such as no dialer app being present, makes the WebView try
                    // the URL itself.
                    ret = false;
                }

                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(TAG, "onPageStarted ");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    // Every certificate error cancels the load rather than proceeding.
                    handler.cancel();
                } catch (Throwable e) {
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String dispo, String mimetype, long length) {
                // Shows a toast when ApkDownloadManager already has a download running under this
                // URL's key; this listener starts no download itself.
                String fname = URLUtil.guessFileName(url, dispo, mimetype);
                String ext = "";
                int lastDot = fname.lastIndexOf('.');
                if (lastDot >= 0) {
                    ext = fname.substring(lastDot + 1);
                }

                String path = FileUtils.getTempDir().toString();
                String key = DeviceUtils.getUrlKey(url);
                ApkDownloadManager.DownloadInfo info = ApkDownloadManager.getInstance().getInfo(key);
                if (info != null && info.status == ApkDownloadManager.DownloadStatus.Downloading) {
                    ToastHelper.makeText(MainGlobals.getContext(), "正在下载中……", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addJsBridge();

        // Intent extras are read after the WebView is set up, so the clients and bridge are in
        // place before loading starts.
        Intent data = getIntent();
        url = data.getStringExtra(EXTRA_URL);
        sourceAd = data.getBooleanExtra(EXTRA_SOURCE_AD, false);
        String title = data.getStringExtra(EXTRA_TITLE);

        delayLoad = data.getBooleanExtra(EXTRA_DELAY_LOAD, false);

        titleView = (TextView) findViewById(R.id.title);
        // The title is set only when it is non-empty; otherwise the layout's text stays.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }

        if (!delayLoad) {
            webView.loadUrl(url);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        SkinManager.applySkin(getWindow().getDecorView().getRootView());
    }

    /**
     * Returns true only when an activity was started for the URL. Web-scheme and tel: prefixes are
     * skipped, so for example an intent: or market: URL is parsed as an intent URI, and a parse
     * failure returns false.
     */
    private boolean tryLaunchExternalIntent(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url) &&
                !url.startsWith("http") &&
                !url.startsWith("https") &&
                !url.startsWith("ftp") &&
                !url.startsWith("tel:") &&
                true) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent == null) {
                    return ret;
                }
            } catch (java.net.URISyntaxException e) {
               return ret;
            }

            // The intent is limited to browsable activities, and its component and selector are
            // cleared, so it resolves by action and data rather than naming a specific app
            // component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            try {
                // When no app handles the intent, ret stays false and shouldOverrideUrlLoading
                // goes on to check the scheme.
                startActivity(intent);
                ret = true;
            } catch (final ActivityNotFoundException e) {

            }
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Going back in history also reveals the close button, which offers a way out without stepping
     * through every page; with no history left, the activity finishes with RESULT_FIRST_USER.
     */
    protected void onBack() {
        if (webView != null && webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            setResult(RESULT_FIRST_USER);
            finishWithAnimation();
        }
    }

    /**
     * The reverse slide pairs with the slide-in used by the launchers.
     */
    protected void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.ttns_slide_left_in, R.anim.ttns_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending progress tasks are removed so none runs against a destroyed view.
        handler.removeCallbacksAndMessages(null);

        releaseWebView();

        // Only ad-sourced pages with some foreground time send the watch-time ping; the URL is the
        // one received, which for feature pages includes the tracking parameters.
        if (sourceAd && visibleDuration > 0) {
            PingbackExport.pingWatchAdTime(visibleDuration, url);
        }
    }
    
    @Override
    public void onUnlike() {
    }

    /**
     * Detaches the WebView from its parent before pausing and destroying it, and nulls the field
     * even if a step throws, so a second call does nothing.
     */
    public void releaseWebView() {
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }

                webView.clearHistory();
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                webView = null;
            }
        }
    }
}
