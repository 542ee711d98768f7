package com.evrovan.commonlib.base.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<T> {

  /**
   * Called once per view holder, before initView.
   */
  View createView(ViewGroup container);
  /**
   * called once only after view creation.
   */
  void initView();
  void bind(T item, int position);
  /**
   * Called after the adapter's click listener, before onItemClicked.
   */
  void onClick();

}
