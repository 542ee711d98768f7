/*
 * Connects SettingActivity's list and title bar fields to views found by id in a source view, and
 * sets them to null on unbind.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or the view found has the wrong type.
    target.menuRlv = Utils.findRequiredViewAsType(source, R.id.setting_menu_rlv, "field 'menuRlv'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.setting_title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding twice fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRlv = null;
    target.titleBar = null;
  }
}
