/*
 * Binds nine fields of UserLoginActivity to views under a source root and wires five click targets
 * to skip, back, enter, loginQQ and loginWX through debouncing listeners. Skip and back are both
 * fields and click targets; the three login buttons are bound only for clicks. unbind nulls the
 * fields, detaches all five listeners and may run once; a second call throws
 * IllegalStateException.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
  private UserLoginActivity target;

  /**
   * One reference per clickable view, kept so unbind can remove listeners even for buttons that
   * have no activity field.
   */
  private View viewSkip;
  private View viewBack;
  private View viewLoginQQ;
  private View viewLoginWX;
  private View viewEnter;

  @UiThread
  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the description string names the field in that error.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingLayout'", FrameLayout.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.waiting_dialog_message, "field 'loadingTextView'", TextView.class);
    target.protocolCheckBox = Utils.findRequiredViewAsType(source, R.id.user_login_checkbox, "field 'protocolCheckBox'", CheckBox.class);
    target.qqLast = Utils.findRequiredViewAsType(source, R.id.user_login_last_is_qq, "field 'qqLast'", TextView.class);
    target.wxLast = Utils.findRequiredViewAsType(source, R.id.user_login_last_is_wx, "field 'wxLast'", TextView.class);
    target.phoneLast = Utils.findRequiredViewAsType(source, R.id.user_login_last_is_phone, "field 'phoneLast'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.user_login_visitor_skip_tv, "field 'visitorSkipTv' and method 'skip'");
    target.visitorSkipTv = Utils.castView(view, R.id.user_login_visitor_skip_tv, "field 'visitorSkipTv'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_login_back_iv, "field 'backIv' and method 'back'");
    target.backIv = Utils.castView(view, R.id.user_login_back_iv, "field 'backIv'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.user_login_title, "field 'titleTv'", TextView.class);
    // The phone button has no activity field, so its description names only the method.
    view = Utils.findRequiredView(source, R.id.usercenter_phone_login_button, "method 'enter'");
    viewEnter = view;
    // The debouncing listener suppresses rapid repeat clicks before enter runs; startOAuthLogin
    // then applies its own one-second guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enter();
      }
    });
    view = Utils.findRequiredView(source, R.id.usercenter_qq_login_button, "method 'loginQQ'");
    viewLoginQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.usercenter_wexin_login_button, "method 'loginWX'");
    viewLoginWX = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginWX();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.loadingTextView = null;
    target.protocolCheckBox = null;
    target.qqLast = null;
    target.wxLast = null;
    target.phoneLast = null;
    target.visitorSkipTv = null;
    target.backIv = null;
    target.titleTv = null;

    // Listeners are detached so views that outlive the binding no longer call back into the
    // activity.
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLoginQQ.setOnClickListener(null);
    viewLoginQQ = null;
    viewLoginWX.setOnClickListener(null);
    viewLoginWX = null;
    viewEnter.setOnClickListener(null);
    viewEnter = null;
  }
}
