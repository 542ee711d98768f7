package app.search.sogou.sgappsearch.module.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.module.base.view.webview.CustomWebView;
import app.search.sogou.sgappsearch.module.base.view.webview.WebViewProgressBarWrapper;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * A web page in a fragment: a CustomWebView under a thin load-progress bar (its chrome client answers the page's JS
 * dialogs when the host is a BaseActivity). The host hears of the page through its WebViewCallback.
 */
public class WebViewFragment2 extends Fragment {

    public interface WebViewCallback {
        /** The web view exists: the first url can be loaded. */
        void onViewReady();

        void onPageStart(WebView view, String url);

        void onPageEnd(WebView view, String url);

        /** A link the page opens (after phone and external-app links): true when the host took it. */
        boolean shouldOverrideUrl(WebView view, String url);
    }

    private CustomWebView webView;
    private WebViewCallback webViewCallback;
    private ObservableScrollViewCallbacks scrollCallbacks;

    public void setWebViewCallback(WebViewCallback callback) {
        webViewCallback = callback;
    }

    public void setScrollCallbacks(ObservableScrollViewCallbacks callbacks) {
        scrollCallbacks = callbacks;
        if (webView != null) {
            webView.setScrollViewCallbacks(callbacks);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        webView = new CustomWebView(getActivity());
        webView.setScrollViewCallbacks(scrollCallbacks);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View progress = new View(getActivity());
        progress.setBackgroundResource(R.color.web_progress_search);
        progress.setVisibility(View.INVISIBLE);
        root.addView(progress, new FrameLayout.LayoutParams(0, (int) FormatUtils.dpToPx(getResources(), 3)));

        webView.setCustomWebViewClient(new Client());
        if (getActivity() instanceof BaseActivity) {
            WebViewProgressBarWrapper progressBar = new WebViewProgressBarWrapper(getActivity(), progress, root);
            webView.setCustomWebChromeClient(new CustomWebView.CustomChromeClient((BaseActivity) getActivity(), progressBar, false));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (webViewCallback != null) {
            webViewCallback.onViewReady();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    private class Client extends CustomWebView.CustomWebViewClient {
        @Override
        protected boolean interceptUrl(WebView view, String url) {
            return webViewCallback != null && webViewCallback.shouldOverrideUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ((CustomWebView) view).setLoadingUrl(url);
            if (webViewCallback != null) {
                webViewCallback.onPageStart(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webViewCallback != null) {
                webViewCallback.onPageEnd(view, url);
            }
        }
    }
}
