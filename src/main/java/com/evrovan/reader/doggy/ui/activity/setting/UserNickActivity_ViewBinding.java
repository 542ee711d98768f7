/*
 * Binds the nickname screen's input field, notice text and title bar from the source view into
 * UserNickActivity, and nulls them on unbind. Each lookup is required and typed, so a missing id
 * or a view of another class fails while binding. Because target is cleared first, a second unbind
 * throws.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class UserNickActivity_ViewBinding implements Unbinder {
  private UserNickActivity target;

  @UiThread
  public UserNickActivity_ViewBinding(UserNickActivity target, View source) {
    this.target = target;

    target.nickView = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'nickView'", EditText.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.tv_nick_notice, "field 'notice'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.nick_title_bar, "field 'mToolbar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickView = null;
    target.notice = null;
    target.mToolbar = null;
  }
}
