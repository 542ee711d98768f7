/*
 * Binds ReadingActivity's mPageView to the reading_page_view view found in the given source, and
 * clears that field again on unbind.
 */
package com.evrovan.reader.read.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.booklib.book.page.view.ReaderView;
import com.evrovan.reader.R;

public class ReadingActivity_ViewBinding implements Unbinder {
  private ReadingActivity target;

  @UiThread
  public ReadingActivity_ViewBinding(ReadingActivity target, View source) {
    this.target = target;

    target.mPageView = Utils.findRequiredViewAsType(source, R.id.reading_page_view, "field 'mPageView'", ReaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadingActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageView = null;
  }
}
