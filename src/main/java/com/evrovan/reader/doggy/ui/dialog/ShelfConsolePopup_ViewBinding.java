/*
 * Binds the popup's annotated view fields and later releases them. The constructor fills each
 * field by looking up its id in the source view, and the named field string is used in the error
 * when a required view is missing or has the wrong type. unbind() nulls the same fields, allowing
 * one release per binding.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class ShelfConsolePopup_ViewBinding implements Unbinder {
  private ShelfConsolePopup target;

  @UiThread
  public ShelfConsolePopup_ViewBinding(ShelfConsolePopup target, View source) {
    this.target = target;

    target.rlBookDetail = Utils.findRequiredViewAsType(source, R.id.rl_book_detail, "field 'rlBookDetail'", RelativeLayout.class);
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_detail, "field 'ivBookCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvTitle'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_detail_author, "field 'tvAuthor'", TextView.class);
    target.llDing = Utils.findRequiredViewAsType(source, R.id.ll_console_ding, "field 'llDing'", LinearLayout.class);
    target.llMove = Utils.findRequiredViewAsType(source, R.id.ll_console_move, "field 'llMove'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_console_share, "field 'llShare'", LinearLayout.class);
    target.llDel = Utils.findRequiredViewAsType(source, R.id.ll_console_del, "field 'llDel'", LinearLayout.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_console_edit, "field 'llEdit'", LinearLayout.class);
    target.toDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail_to_activity, "field 'toDetail'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_book_console_name, "field 'tvName'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_console_arrow, "field 'ivArrow'", ImageView.class);
    target.tvDing = Utils.findRequiredViewAsType(source, R.id.tv_console_ding, "field 'tvDing'", TextView.class);
    target.ivDing = Utils.findRequiredViewAsType(source, R.id.iv_console_ding, "field 'ivDing'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfConsolePopup target = this.target;
    // A second unbind() on the same binding throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail at the check above instead of
    // touching the popup again.
    this.target = null;

    target.rlBookDetail = null;
    target.ivBookCover = null;
    target.tvTitle = null;
    target.tvAuthor = null;
    target.llDing = null;
    target.llMove = null;
    target.llShare = null;
    target.llDel = null;
    target.llEdit = null;
    target.toDetail = null;
    target.tvName = null;
    target.ivArrow = null;
    target.tvDing = null;
    target.ivDing = null;
  }
}
