/*
 * Binds three views of the mobile-number screen from the source view into fields of
 * UserMobileActivity, and clears them again on unbind. The constructor must run on the UI thread
 * after the layout exists. Each lookup is required and typed, so a missing id or a view of another
 * class fails while binding.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class UserMobileActivity_ViewBinding implements Unbinder {
  private UserMobileActivity target;

  @UiThread
  public UserMobileActivity_ViewBinding(UserMobileActivity target, View source) {
    this.target = target;

    target.btnBind = Utils.findRequiredViewAsType(source, R.id.btn_bind_mobile, "field 'btnBind'", Button.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_bind_mobile, "field 'editText'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_bar_mobile, "field 'mToolbar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMobileActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBind = null;
    target.editText = null;
    target.mToolbar = null;
  }
}
