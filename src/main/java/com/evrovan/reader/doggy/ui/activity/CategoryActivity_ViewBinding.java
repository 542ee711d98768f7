/*
 * Connects a CategoryActivity to its layout by finding the web view layout, the title bar and the
 * root view under the source view and storing them in the activity's fields. unbind clears those
 * fields once and throws if called again.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.TitleBarView;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.category_webview, "field 'mWebView'", WebViewLayout.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_layout, "field 'rootView'");
  }

  /**
   * No listeners are attached in this binder, so unbinding only nulls the three fields after
   * checking that the target is still set.
   */
  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.titleBarView = null;
    target.rootView = null;
  }
}
