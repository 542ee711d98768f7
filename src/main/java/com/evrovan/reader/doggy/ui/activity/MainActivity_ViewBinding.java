/*
 * Binds MainActivity's statusBarForSdk field to the status_bar_for_sdk view on construction and
 * clears it on unbind.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredView fails with a message naming the field when the layout lacks the view.
    target.statusBarForSdk = Utils.findRequiredView(source, R.id.status_bar_for_sdk, "field 'statusBarForSdk'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBarForSdk = null;
  }
}
