/*
 * Binds ClipHeadIconActivity's clip layout and title bar from the source view when constructed,
 * and nulls them on unbind. A second unbind throws IllegalStateException because the first one
 * clears the target reference before touching the fields.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.view.avatar.ClipZoom.ClipImageLayout;

public class ClipHeadIconActivity_ViewBinding implements Unbinder {
  private ClipHeadIconActivity target;

  @UiThread
  public ClipHeadIconActivity_ViewBinding(ClipHeadIconActivity target, View source) {
    this.target = target;

    // Both lookups fail at construction if the view is missing or has another type.
    target.mClipImageLayout = Utils.findRequiredViewAsType(source, R.id.id_clipImageLayout, "field 'mClipImageLayout'", ClipImageLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipHeadIconActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClipImageLayout = null;
    target.titleBar = null;
  }
}
