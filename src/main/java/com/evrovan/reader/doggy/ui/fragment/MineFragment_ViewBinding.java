/*
 * Connects MineFragment's annotated fields to views in the inflated layout and wires the cloud
 * item's click to goToCloudShelfActivity through a debouncing listener. unbind reverses this by
 * nulling every field and detaching that listener. The constructor runs on the UI thread once the
 * fragment's layout exists; unbind may be called only once.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.MenuItemView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * The cloud item has no field in the fragment, so its view is kept here so that unbind can
   * remove the listener.
   */
  private View cloudLayoutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.rvUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info_layout, "field 'rvUserInfo'", RelativeLayout.class);
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.mine_settings_layout, "field 'settingsLayout'", MenuItemView.class);
    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.mine_name_tv, "field 'tvMineName'", TextView.class);
    target.tvMineDes = Utils.findRequiredViewAsType(source, R.id.mine_des_tv, "field 'tvMineDes'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.mine_gender_iv, "field 'ivGender'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.mine_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.browserRecordLayout = Utils.findRequiredViewAsType(source, R.id.mine_browse_record_layout, "field 'browserRecordLayout'", MenuItemView.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.mine_account_layout, "field 'accountLayout'", MenuItemView.class);
    target.signInLayout = Utils.findRequiredViewAsType(source, R.id.mine_signin_layout, "field 'signInLayout'", MenuItemView.class);
    target.mineGiftLayout = Utils.findRequiredViewAsType(source, R.id.mine_gift_layout, "field 'mineGiftLayout'", MenuItemView.class);
    view = Utils.findRequiredView(source, R.id.mine_cloud_layout, "method 'goToCloudShelfActivity'");
    cloudLayoutView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCloudShelfActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Reading target into a local first lets the fields be cleared after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUserInfo = null;
    target.settingsLayout = null;
    target.tvMineName = null;
    target.tvMineDes = null;
    target.ivGender = null;
    target.ivAvatar = null;
    target.browserRecordLayout = null;
    target.accountLayout = null;
    target.signInLayout = null;
    target.mineGiftLayout = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous
    // class.
    cloudLayoutView.setOnClickListener(null);
    cloudLayoutView = null;
  }
}
