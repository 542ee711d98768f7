/*
 * Default target for RecyclingImageView: it registers itself for the view's attach changes, sets
 * FIT_XY when the view is initialised, and shows drawables without resetting itself.
 */
package com.taltevel.common.imagecache.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RecyclingImageViewTarget extends ViewTarget<RecyclingImageView> {
    public RecyclingImageViewTarget(RecyclingImageView view) {
        super(view);
        // Replaces any attach callback the view already had.
        view.setViewAttachCallback(this);
    }

    @Override
    protected void onInitView(RecyclingImageView view) {
        applyFitXy(view);
    }

    protected void applyFitXy(RecyclingImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void showDrawable(RecyclingImageView view, Drawable drawable, boolean isLoadedBitmap) {
        view.setImageDrawableFromLoader(drawable);
    }
}
