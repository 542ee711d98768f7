package com.taltevel.common.imagecache.strategy;

import android.graphics.drawable.Drawable;

/**
 * Post-processes a loaded image's drawable before it is shown.
 */
public interface CacheStrategy {
    Drawable process(Drawable drawable);
}
