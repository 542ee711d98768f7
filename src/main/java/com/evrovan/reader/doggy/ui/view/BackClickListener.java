/*
 * Title-bar back handler that calls closeView on the given StoreBookDetailView, which finishes the
 * Activity hosting that view.
 */
package com.evrovan.reader.doggy.ui.view;

import com.evrovan.commonlib.base.view.TitleBar;

final class BackClickListener implements TitleBar.LeftClickListener {
  private final StoreBookDetailView view;

  private BackClickListener(StoreBookDetailView view) {
    this.view = view;
  }

  public static TitleBar.LeftClickListener create(StoreBookDetailView view) {
    return new BackClickListener(view);
  }

  @Override public void onClick() {
    view.closeView();
  }
}
