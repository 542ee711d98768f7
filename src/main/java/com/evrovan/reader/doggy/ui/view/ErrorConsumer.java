/*
 * Single shared RxJava consumer that casts each value it receives to Throwable and passes it to
 * ShareClickListener.ignoreError.
 */
package com.evrovan.reader.doggy.ui.view;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {
  private static final ErrorConsumer INSTANCE = new ErrorConsumer();

  private ErrorConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object error) throws Exception {
    ShareClickListener.ignoreError(((Throwable) error));
  }
}
