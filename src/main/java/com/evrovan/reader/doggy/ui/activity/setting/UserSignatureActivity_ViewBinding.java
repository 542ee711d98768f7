/*
 * Binds the introduction field, its character counter and the title bar from the source view into
 * UserSignatureActivity, and nulls them on unbind. Each lookup is required and typed, so a missing
 * id or a mismatched view class fails during binding.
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

public class UserSignatureActivity_ViewBinding implements Unbinder {
  private UserSignatureActivity target;

  @UiThread
  public UserSignatureActivity_ViewBinding(UserSignatureActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.introduction_et, "field 'editText'", EditText.class);
    target.wordLimitTv = Utils.findRequiredViewAsType(source, R.id.word_limit_tv, "field 'wordLimitTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_bar_signature, "field 'mToolbar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSignatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call throws the exception
    // above.
    this.target = null;

    target.editText = null;
    target.wordLimitTv = null;
    target.mToolbar = null;
  }
}
