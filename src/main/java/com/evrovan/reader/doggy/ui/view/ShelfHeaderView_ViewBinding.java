/*
 * ButterKnife binder for ShelfHeaderView: the constructor finds each required view in source by
 * id, checks its type and assigns it to the target's package-visible fields. It also routes
 * header_layout clicks through a debouncing listener to startReadTimeGift. unbind clears the
 * fields and the click listener, and a second call throws IllegalStateException.
 */
package com.evrovan.reader.doggy.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class ShelfHeaderView_ViewBinding implements Unbinder {
  private ShelfHeaderView target;

  private View headerLayout;

  @UiThread
  public ShelfHeaderView_ViewBinding(final ShelfHeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, naming the field in the message.
    target.recommendText = Utils.findRequiredViewAsType(source, R.id.recommend_title, "field 'recommendText'", VerticalTextView.class);
    target.tvHey = Utils.findRequiredViewAsType(source, R.id.shelf_header_hey, "field 'tvHey'", TextView.class);
    target.tvHourUnit = Utils.findRequiredViewAsType(source, R.id.shelf_header_hour, "field 'tvHourUnit'", TextView.class);
    target.tvMinute = Utils.findRequiredViewAsType(source, R.id.shelf_header_minutes, "field 'tvMinute'", TextView.class);
    target.tvMinuteUnit = Utils.findRequiredViewAsType(source, R.id.shelf_header_minute, "field 'tvMinuteUnit'", TextView.class);
    target.tvReadDes = Utils.findRequiredViewAsType(source, R.id.shelf_header_des, "field 'tvReadDes'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.shelf_header_subtitle, "field 'tvSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_layout, "method 'startReadTimeGift'");
    headerLayout = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startReadTimeGift();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ShelfHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the null check above instead of
    // clearing things twice.
    this.target = null;

    target.recommendText = null;
    target.tvHey = null;
    target.tvHourUnit = null;
    target.tvMinute = null;
    target.tvMinuteUnit = null;
    target.tvReadDes = null;
    target.tvSubTitle = null;

    headerLayout.setOnClickListener(null);
    headerLayout = null;
  }
}
