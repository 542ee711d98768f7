/*
 * Assigns SearchResultFragment's tab bar and pager from the inflated view by id, throwing when
 * either is missing or has the wrong type. unbind nulls both fields and forgets the target, and a
 * second call throws IllegalStateException.
 */
package com.evrovan.reader.doggy.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.NonSwipeableViewPager;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.TabNaviLayout;

public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    this.target = target;

    target.tabNaviLayout = Utils.findRequiredViewAsType(source, R.id.tab_navi_layout, "field 'tabNaviLayout'", TabNaviLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.result_container_viewpager, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabNaviLayout = null;
    target.mViewPager = null;
  }
}
