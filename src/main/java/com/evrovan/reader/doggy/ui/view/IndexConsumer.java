package com.evrovan.reader.doggy.ui.view;

import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted value to handleShare; the value must be an Integer or the cast throws.
 */
final class IndexConsumer implements Consumer {
  private final ShareSelectView.ShareItemListener target;

  private IndexConsumer(ShareSelectView.ShareItemListener target) {
    this.target = target;
  }

  public static Consumer create(ShareSelectView.ShareItemListener target) {
    return new IndexConsumer(target);
  }

  @Override
  public void accept(Object index) throws Exception {
    target.handleShare(((Integer) index));
  }
}
