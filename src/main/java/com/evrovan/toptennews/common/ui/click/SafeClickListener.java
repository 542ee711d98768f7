/*
 * Drops clicks that arrive within 500 ms of the last accepted one and forwards the rest to
 * onSafeClick.
 */
package com.evrovan.toptennews.common.ui.click;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // After a click accepted at 1000, a click at 1400 is dropped and one at 1600 passes; a
        // non-positive gap also passes.
        if (now - lastClickTime > 500 || now - lastClickTime <= 0) {
            lastClickTime = now;
            this.onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
