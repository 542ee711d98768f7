/*
 * Binds FeedbackActivity's web view from the source view when constructed, failing if it is
 * missing or of another type, and nulls it on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.DoggyWebView;
import com.evrovan.reader.doggy.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.fl_feedback_wv, "field 'webView'", DoggyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes any later unbind throw.
    this.target = null;

    target.webView = null;
  }
}
