/*
 * Shows a web page inside a pull-to-refresh layout under a title bar. newInstance records the URL
 * and two flags; initData reads the flags, and initView sets up the refresh layout and the
 * WebViewClient and then loads the recorded URL. Pulling down reloads the page, and the
 * page-finished callback ends the refresh animation, so refresh start and end are tied together
 * through the WebView's load cycle.
 */
package com.evrovan.reader.doggy.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.reader.doggy.R;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;

public class WebViewFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.refresh_webview)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_webview)
    WebViewLayout mWebViewLayout;
    @BindView(R.id.fragment_topBar)
    protected TitleBar mTitleBar;

    private String mUrl;
    private boolean hideTitleBar = false;
    private boolean pullDownRefreshEnable = true;

    public static WebViewFragment newInstance(String url, boolean hideTitleBar, boolean pullDownRefreshEnable) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hideTitleBar", hideTitleBar);
        bundle.putBoolean("pullDownRefreshEnable", pullDownRefreshEnable);
        webViewFragment.setArguments(bundle);
        // The fragment is not attached yet, so this only records the URL in mUrl; initView loads
        // it later.
        webViewFragment.loadUrl(url);
        return webViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initData() {
        // Without arguments both flags keep their defaults: the title bar is shown and pull-down
        // refresh is on.
        if (!EmptyUtils.isNull(getArguments())) {
            hideTitleBar = getArguments().getBoolean("hideTitleBar");
            pullDownRefreshEnable = getArguments().getBoolean("pullDownRefreshEnable");
        }
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initWebView();
        loadUrl(mUrl);
        if(hideTitleBar){
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty URLs are ignored and keep the previous one. The page loads at once only when
     * the fragment is added and its views are bound; otherwise the URL waits in mUrl for initView.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        if (isAdded() && !EmptyUtils.isNull(mWebViewLayout)) {
            mWebViewLayout.loadUrl(mUrl);
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setPullDownRefreshEnable(pullDownRefreshEnable);
        // false disables the load-more footer, matching onBGARefreshLayoutBeginLoadingMore
        // returning false.
        RefreshHeaderHolder holder = new RefreshHeaderHolder(mRefreshLayout.getContext(), false);
        holder.setRefreshViewBackgroundDrawableRes(R.drawable.transparent_pic);
        holder.setPullDistanceScale(1.5f);
        holder.setSpringDistanceScale(0.1f);
        mRefreshLayout.setRefreshViewHolder(holder);
    }

    private void initWebView() {
        mWebViewLayout.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, runs a script that passes the offset height of the page
                // element with id img_height to a getHeight method on the window.sogoureader
                // object.
                view.loadUrl("javascript:window.sogoureader.getHeight(document.getElementById('img_height').offsetHeight);");
                if (mRefreshLayout != null) {
                    // Ends a pull-down refresh started in onBGARefreshLayoutBeginRefreshing; the
                    // null check covers callbacks that arrive after the views have been unbound.
                    mRefreshLayout.endRefreshing();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link into the same view and returning true keeps navigation inside
                // this WebView instead of handing it to another app.
                if (view != null) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mWebViewLayout.reload();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
