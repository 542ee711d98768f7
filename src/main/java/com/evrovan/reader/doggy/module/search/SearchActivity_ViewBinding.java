/*
 * Assigns SearchActivity's five view fields from the given root by id, each through
 * findRequiredViewAsType, which fails fast when a view is missing or of another type. unbind nulls
 * those fields and forgets the target, so it may run once per binding.
 */
package com.evrovan.reader.doggy.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.rl_search_et, "field 'mSearchEditText'", EditText.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.search_bar_top_back, "field 'mBack'", TextView.class);
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.rl_search_tv, "field 'searchTv'", TextView.class);
    target.clearIv = Utils.findRequiredViewAsType(source, R.id.rl_clear_iv, "field 'clearIv'", ImageView.class);
    target.searchbar = Utils.findRequiredViewAsType(source, R.id.searchbar_layout, "field 'searchbar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // The stored target doubles as the bound flag: null means unbind already ran, and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEditText = null;
    target.mBack = null;
    target.searchTv = null;
    target.clearIv = null;
    target.searchbar = null;
  }
}
