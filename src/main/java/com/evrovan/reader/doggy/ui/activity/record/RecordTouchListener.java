/*
 * Forwards each touch on a view to a static method of BookItemBinder, passing the stored owner,
 * the view and the event, and returns that method's result as whether the touch was consumed;
 * instances are made only through create.
 */
package com.evrovan.reader.doggy.ui.activity.record;

import android.view.MotionEvent;
import android.view.View;

final class RecordTouchListener implements View.OnTouchListener {
    private final BookItemBinder owner;

    private RecordTouchListener(BookItemBinder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return BookItemBinder.access$2300(owner, v, event);
    }

    public static View.OnTouchListener create(BookItemBinder owner) {
        return new RecordTouchListener(owner);
    }
}
