package com.taltevel.common.imagecache.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Draws another drawable; getCurrent() hands out the one it wraps.
 */
public class DelegateDrawable extends DrawableWrapper {

    public DelegateDrawable(Drawable delegate) {
        super(delegate);
    }

    @Override
    public Drawable getCurrent() {
        return getDrawable();
    }
}
