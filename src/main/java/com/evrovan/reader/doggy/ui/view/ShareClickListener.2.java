package com.evrovan.reader.doggy.ui.view;

import com.evrovan.commonlib.base.view.TitleBar;

/**
 * Title bar right action: calls share on the given detail view, which asks the presenter to share.
 */
final class ShareClickListener implements TitleBar.RightClickListener {
  private final StoreBookDetailView view;

  private ShareClickListener(StoreBookDetailView view) {
    this.view = view;
  }

  public static TitleBar.RightClickListener create(StoreBookDetailView view) {
    return new ShareClickListener(view);
  }

  @Override public void onClick() {
    view.share();
  }
}
