/*
 * Binds each @BindView field of ShelfGroupDialog to a view found inside a source view, and wires
 * rl_group_background to clickOutside. Every lookup is required, so a missing id or a wrong view
 * type fails at bind time with the field or method name in the message. unbind clears each field
 * and detaches the click listener, and it may run only once.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class ShelfGroupDialog_ViewBinding implements Unbinder {
  private ShelfGroupDialog target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View clickOutsideView;

  @UiThread
  public ShelfGroupDialog_ViewBinding(final ShelfGroupDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field so a failed lookup points at it.
    target.dialogBackground = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'dialogBackground'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'nameTv'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'nameEditText'", EditText.class);
    target.ivDelGroupName = Utils.findRequiredViewAsType(source, R.id.iv_del_group_name, "field 'ivDelGroupName'", ImageView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_shelf_rv_group, "field 'mGridView'", GridView.class);
    target.moveTv = Utils.findRequiredViewAsType(source, R.id.tv_shelf_dialog_move, "field 'moveTv'", TextView.class);
    target.selectAllTv = Utils.findRequiredViewAsType(source, R.id.tv_shelf_dialog_select_all, "field 'selectAllTv'", TextView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.tv_shelf_dialog_select_cancel, "field 'cancelTv'", TextView.class);
    // bottomBar is a plain View, so it is looked up without a type check.
    target.bottomBar = Utils.findRequiredView(source, R.id.edit_shelf_book_main, "field 'bottomBar'");
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn_in_dialog, "field 'deleteBtn'", TextView.class);
    target.moveBtn = Utils.findRequiredViewAsType(source, R.id.move_btn_in_dialog, "field 'moveBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_background, "method 'clickOutside'");
    clickOutsideView = view;
    // The debouncing listener ignores rapid repeat clicks, so clickOutside runs once for a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOutside();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfGroupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.dialogBackground = null;
    target.nameTv = null;
    target.nameEditText = null;
    target.ivDelGroupName = null;
    target.mGridView = null;
    target.moveTv = null;
    target.selectAllTv = null;
    target.cancelTv = null;
    target.bottomBar = null;
    target.deleteBtn = null;
    target.moveBtn = null;

    clickOutsideView.setOnClickListener(null);
    clickOutsideView = null;
  }
}
