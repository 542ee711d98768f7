/*
 * Wires AccountActivity's annotated fields and click handlers to views in its inflated layout, the
 * way Butter Knife's generated binders do. The constructor looks up each required view, assigns
 * the typed fields on the target and attaches debounced listeners that call the target's handler
 * methods. It keeps each clickable view in its own field. unbind may run only once; afterwards the
 * target's bound fields are null and those listeners are detached.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.MenuItemView;

public class AccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private AccountActivity boundActivity;

  /**
   * Kept only so unbind can remove the listeners set on these views. The title bar gets no
   * listener here, so it has no field.
   */
  private View voucherView;
  private View rechargeView;
  private View leaguerView;
  private View buyRecordView;
  private View rechargeRecordView;
  private View activityRecordView;

  /**
   * Runs on the UI thread. A missing required view makes the Utils lookups throw, and the string
   * passed with each id names the field or method in that error.
   */
  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.boundActivity = target;

    View view;
    target.accountGL = Utils.findRequiredViewAsType(source, R.id.account_sodou_tv, "field 'accountGL'", TextView.class);
    // The coupon view is both a field and a click target. It is found once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.account_coupon_tv, "field 'accountPoints' and method 'startVoucherActivity'");
    target.accountPoints = Utils.castView(view, R.id.account_coupon_tv, "field 'accountPoints'", TextView.class);
    voucherView = view;
    // DebouncingOnClickListener ignores quick repeated clicks, so a double tap starts the voucher
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVoucherActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.UserRecharge_button, "field 'userRecharge' and method 'startRechargeActivity'");
    target.userRecharge = Utils.castView(view, R.id.UserRecharge_button, "field 'userRecharge'", TextView.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRechargeActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_leaguer_layout, "field 'leaguerLayout' and method 'startLeaguerActivity'");
    target.leaguerLayout = Utils.castView(view, R.id.account_leaguer_layout, "field 'leaguerLayout'", MenuItemView.class);
    leaguerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLeaguerActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_buy_record_layout, "field 'buyRecordLayout' and method 'startBuyRecordActivity'");
    target.buyRecordLayout = Utils.castView(view, R.id.account_buy_record_layout, "field 'buyRecordLayout'", MenuItemView.class);
    buyRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBuyRecordActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_recharge_record_layout, "field 'rechargeRecordLayout' and method 'startRechargeRecordActivity'");
    target.rechargeRecordLayout = Utils.castView(view, R.id.account_recharge_record_layout, "field 'rechargeRecordLayout'", MenuItemView.class);
    rechargeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRechargeRecordActivity();
      }
    });
    // The title bar is bound only as a field; AccountActivity.initView sets its back click.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.account_title_bar, "field 'titleBar'", TitleBar.class);
    // The activity-record row has a handler but no field on the target, so its view is kept only
    // here.
    view = Utils.findRequiredView(source, R.id.account_activity_record_layout, "method 'startActivityRecordActivity'");
    activityRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivityRecordActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.boundActivity;
    // A second unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundActivity = null;

    // Clearing the target's fields lets the activity drop its view references after unbind.
    target.accountGL = null;
    target.accountPoints = null;
    target.userRecharge = null;
    target.leaguerLayout = null;
    target.buyRecordLayout = null;
    target.rechargeRecordLayout = null;
    target.titleBar = null;

    // The listeners hold the target, so they are removed before the stored views are released.
    voucherView.setOnClickListener(null);
    voucherView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    leaguerView.setOnClickListener(null);
    leaguerView = null;
    buyRecordView.setOnClickListener(null);
    buyRecordView = null;
    rechargeRecordView.setOnClickListener(null);
    rechargeRecordView = null;
    activityRecordView.setOnClickListener(null);
    activityRecordView = null;
  }
}
