/*
 * Binds SplashActivity's ad container, logo image and skip text to their views on construction.
 * unbind sets all three back to null, after which the activity must not touch them.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the view is missing or is not of the
    // given class.
    target.container = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'container'", FrameLayout.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_text, "field 'skipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.logoImage = null;
    target.skipView = null;
  }
}
