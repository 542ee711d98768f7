/*
 * Assigns SettingFragment's menu RecyclerView and title bar from the inflated layout, failing if
 * either is missing or has another type. Both are cleared on unbind.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.menuRlv = Utils.findRequiredViewAsType(source, R.id.setting_menu_rlv, "field 'menuRlv'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.setting_title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRlv = null;
    target.titleBar = null;
  }
}
