/*
 * Connects InterestActivity's three FlowLayout fields to views found by id in a source view, and
 * clears them again on unbind.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.view.FlowLayout;

public class InterestActivity_ViewBinding implements Unbinder {
  private InterestActivity target;

  @UiThread
  public InterestActivity_ViewBinding(InterestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or the view is not a FlowLayout.
    target.boyTagsLayout = Utils.findRequiredViewAsType(source, R.id.boy_tag_layout, "field 'boyTagsLayout'", FlowLayout.class);
    target.girlTagsLayout = Utils.findRequiredViewAsType(source, R.id.girl_tag_layout, "field 'girlTagsLayout'", FlowLayout.class);
    target.publishTagsLayout = Utils.findRequiredViewAsType(source, R.id.publish_tag_layout, "field 'publishTagsLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterestActivity target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boyTagsLayout = null;
    target.girlTagsLayout = null;
    target.publishTagsLayout = null;
  }
}
