package com.evrovan.toptennews.common.ui.view.detail;

import android.view.animation.AnimationUtils;

/**
 * Passes scroll notifications on to the scroll view at most once every 16 ms.
 */

public final class ScrollThrottler {
    private long lastFrameTime;
    private DetailScrollView scrollView;

    public ScrollThrottler(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public final void throttle() {
        long currTime = AnimationUtils.currentAnimationTimeMillis();
        // Uses the animation clock. The first call always passes because the last time starts at
        // 0. Calls inside the 16 ms window are dropped, not deferred.
        if (currTime - lastFrameTime >= 16) {
            lastFrameTime = currTime;
            DetailScrollView.dispatchScroll(scrollView);
        }
    }
}
