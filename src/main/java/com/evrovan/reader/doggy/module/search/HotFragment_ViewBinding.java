/*
 * Butter Knife binding that looks up four required views in the fragment's inflated layout,
 * assigns them to its fields, and clears those fields again on unbind.
 */
package com.evrovan.reader.doggy.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class HotFragment_ViewBinding implements Unbinder {
  private HotFragment target;

  @UiThread
  public HotFragment_ViewBinding(HotFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view id is absent or has another type, so a layout
    // without these views fails at bind time.
    target.historyTitleLayout = Utils.findRequiredViewAsType(source, R.id.fl_history_title_layout, "field 'historyTitleLayout'", FrameLayout.class);
    target.clearBtn = Utils.findRequiredViewAsType(source, R.id.clear_tv, "field 'clearBtn'", TextView.class);
    target.historyRlv = Utils.findRequiredViewAsType(source, R.id.history_rlv, "field 'historyRlv'", RecyclerView.class);
    target.hotRlv = Utils.findRequiredViewAsType(source, R.id.hot_rlv, "field 'hotRlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFragment target = this.target;
    // A second unbind throws, because the line below nulls target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyTitleLayout = null;
    target.clearBtn = null;
    target.historyRlv = null;
    target.hotRlv = null;
  }
}
