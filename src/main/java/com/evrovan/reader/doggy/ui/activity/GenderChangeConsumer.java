/*
 * Wraps a MainActivity as an RxJava Consumer, so that each event it receives is cast to
 * GenderChangeEvent and passed to the activity's onGenderChanged.
 */
package com.evrovan.reader.doggy.ui.activity;

import com.evrovan.reader.doggy.event.GenderChangeEvent;

import io.reactivex.functions.Consumer;

final class GenderChangeConsumer implements Consumer {
  private final MainActivity activity;

  private GenderChangeConsumer(MainActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(MainActivity activity) {
    return new GenderChangeConsumer(activity);
  }

  @Override
  public void accept(Object event) {
    // The cast throws ClassCastException for any other event type, so the stream feeding this
    // consumer must carry only GenderChangeEvent.
    activity.onGenderChanged((GenderChangeEvent) event);
  }
}
