/*
 * Connects WebViewFragment's annotated fields to views in the inflated layout and clears them
 * again. The constructor looks up each required view by id and type, failing if one is missing or
 * of the wrong type; unbind nulls the fields and may run only once.
 */
package com.evrovan.reader.doggy.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_webview, "field 'mRefreshLayout'", BGARefreshLayout.class);
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.fragment_webview, "field 'mWebViewLayout'", WebViewLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.fragment_topBar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mWebViewLayout = null;
    target.mTitleBar = null;
  }
}
