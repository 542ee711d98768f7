/*
 * Assigns SuggestionFragment's list view from the inflated layout by id, throwing if it is absent
 * or not a ListView. unbind clears it and throws IllegalStateException if called a second time.
 */
package com.evrovan.reader.doggy.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class SuggestionFragment_ViewBinding implements Unbinder {
  private SuggestionFragment target;

  @UiThread
  public SuggestionFragment_ViewBinding(SuggestionFragment target, View source) {
    this.target = target;

    target.mSuggestionsListView = Utils.findRequiredViewAsType(source, R.id.suggestion_list, "field 'mSuggestionsListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuggestionsListView = null;
  }
}
