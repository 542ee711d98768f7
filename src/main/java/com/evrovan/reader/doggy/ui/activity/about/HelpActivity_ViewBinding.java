/*
 * Binds HelpActivity's four view fields from the inflated layout, each by id and expected type,
 * with no click listeners involved. initView reads these fields, so they need to be set before it
 * runs. unbind() nulls them once and throws on any later call, leaving the activity without live
 * references to its views.
 */
package com.evrovan.reader.doggy.ui.activity.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.linearlist = Utils.findRequiredViewAsType(source, R.id.forhelp_list, "field 'linearlist'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingLayout'", 
        FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'mScrollView'", 
        ScrollView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.help_title_bar, "field 'titleBar'", 
        TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind hits the guard above instead of nulling the fields
    // again.
    this.target = null;

    target.linearlist = null;
    target.loadingLayout = null;
    target.mScrollView = null;
    target.titleBar = null;
  }
}
