package com.taltevel.common.imagecache.drawable;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * Fits the wrapped drawable into its bounds by a scale type, around a focus point.
 */
public class TransformDrawable extends DelegateDrawable {

    private final ScalingUtils.ScaleType scaleType;
    private final PointF focusPoint = new PointF(0.5f, 0.5f);

    public TransformDrawable(Drawable delegate, ScalingUtils.ScaleType scaleType) {
        super(delegate);
        this.scaleType = scaleType;
    }

    /**
     * Fractions of the width and height; FIT_XY fills the bounds whatever the point.
     */
    public void setFocusPoint(PointF point) {
        focusPoint.set(point);
    }
}
