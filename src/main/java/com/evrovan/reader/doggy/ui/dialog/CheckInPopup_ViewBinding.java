/*
 * Connects CheckInPopup's annotated fields to views in the inflated popup and sends clicks on the
 * check-in button and close icon to the popup's onViewClicked. Each lookup is required, so a
 * missing or wrongly typed view throws at bind time with the field name in the message. unbind
 * reverses this: it clears the fields, detaches both listeners and drops the target, and can
 * succeed only once.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class CheckInPopup_ViewBinding implements Unbinder {
  private CheckInPopup target;

  /**
   * Kept so that unbind can detach the click listeners installed on these two views.
   */
  private View checkInBtView;
  private View checkInCloseView;

  @UiThread
  public CheckInPopup_ViewBinding(final CheckInPopup target, View source) {
    this.target = target;

    View view;
    target.checkInBg = Utils.findRequiredViewAsType(source, R.id.check_in_bg, "field 'checkInBg'", ImageView.class);
    target.checkInTitle = Utils.findRequiredViewAsType(source, R.id.check_in_title, "field 'checkInTitle'", TextView.class);
    target.checkInTip = Utils.findRequiredViewAsType(source, R.id.check_in_tip, "field 'checkInTip'", TextView.class);
    // The untyped lookup is used so the same View can be cast into the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.check_in_bt, "field 'checkInBt' and method 'onViewClicked'");
    target.checkInBt = Utils.castView(view, R.id.check_in_bt, "field 'checkInBt'", Button.class);
    checkInBtView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.checkInImgSoudou = Utils.findRequiredViewAsType(source, R.id.check_in_img_soudou, "field 'checkInImgSoudou'", ImageView.class);
    target.soudouAmount = Utils.findRequiredViewAsType(source, R.id.check_in_amount, "field 'soudouAmount'", TextView.class);
    target.checkInSoudouLayout = Utils.findRequiredViewAsType(source, R.id.check_in_soudou_layout, "field 'checkInSoudouLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_in_close, "field 'checkInClose' and method 'onViewClicked'");
    target.checkInClose = Utils.castView(view, R.id.check_in_close, "field 'checkInClose'", ImageView.class);
    checkInCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckInPopup target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkInBg = null;
    target.checkInTitle = null;
    target.checkInTip = null;
    target.checkInBt = null;
    target.checkInImgSoudou = null;
    target.soudouAmount = null;
    target.checkInSoudouLayout = null;
    target.checkInClose = null;

    // Listeners are removed so these views no longer hold references back to the popup.
    checkInBtView.setOnClickListener(null);
    checkInBtView = null;
    checkInCloseView.setOnClickListener(null);
    checkInCloseView = null;
  }
}
