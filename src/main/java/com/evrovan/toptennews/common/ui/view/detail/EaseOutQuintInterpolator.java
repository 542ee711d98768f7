/*
 * Ease-out curve that rises fast and flattens near the end, computed as 1 + (f - 1)^5.
 */
package com.evrovan.toptennews.common.ui.view.detail;

import android.view.animation.Interpolator;

public class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float f) {
        // After the shift, f = 0.5 gives 1 - 0.03125 = 0.96875, while f = 0 gives 0 and f = 1
        // gives 1.
        f -= 1.0f;
        return 1.0f + ((f * (f * f)) * (f * f));
    }
}
