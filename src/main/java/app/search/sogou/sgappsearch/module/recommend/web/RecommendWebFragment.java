/*
 * Hosts a scrollable web page whose start URL comes from the fragment arguments. newInstance
 * stores the URL under PARAM_URL, and onCreate reads it back and installs a callback that loads it
 * once the web view reports ready. Any navigation to a different URL is handed to FeedsActivity
 * instead of loading inside this page. On each resume, the host activity is attached as the scroll
 * callback when it implements the observable scroll interface.
 */
package app.search.sogou.sgappsearch.module.recommend.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import app.search.sogou.sgappsearch.module.base.WebViewFragment2;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * 推荐Tab内容页 WebViewFragment 可以滚动的WebViewFragment
 */
public class RecommendWebFragment extends WebViewFragment2 {

    private static String PARAM_URL = "param.url";

    private String mUrl;

    public RecommendWebFragment() {

    }

    /**
     * Passing the URL through arguments keeps it when the framework re-creates the fragment with
     * the empty constructor.
     */
    public static RecommendWebFragment newInstance(String url) {
        RecommendWebFragment fragment = new RecommendWebFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(PARAM_URL);
            setWebViewCallback(new WebViewCallback() {
                @Override
                public void onViewReady() {
                    // An empty URL loads nothing.
                    if (!TextUtils.isEmpty(mUrl)) {
                        loadUrl(mUrl);
                    }
                }

                @Override
                public void onPageStart(WebView view, String url) {
                }

                @Override
                public void onPageEnd(WebView view, String url) {
                }

                @Override
                public boolean shouldOverrideUrl(WebView view, String url) {
                    boolean isRedirect = false;
                    // The comparison ignores case. A link equal to the start URL returns false and
                    // stays in this view; any other link opens FeedsActivity and returns true, so
                    // the web view does not navigate itself.
                    if (!mUrl.equalsIgnoreCase(url)) {
                        isRedirect = true;
                        FeedsActivity.start(getContext(), url);
                    }
                    return isRedirect;
                }

            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 注意 OnResume 有可能会重新绑定过时的Callback
         */
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            setScrollCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
    }
}
