/*
 * RxJava consumer that casts each emitted value to Integer and passes it to handleShare on the
 * given ShareClickListener.
 */
package com.evrovan.reader.doggy.ui.view;

import io.reactivex.functions.Consumer;

final class IndexConsumer implements Consumer {
  private final ShareClickListener target;

  private IndexConsumer(ShareClickListener target) {
    this.target = target;
  }

  public static Consumer create(ShareClickListener target) {
    return new IndexConsumer(target);
  }

  @Override
  public void accept(Object index) throws Exception {
    target.handleShare(((Integer) index));
  }
}
