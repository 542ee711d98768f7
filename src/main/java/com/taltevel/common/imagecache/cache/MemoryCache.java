package com.taltevel.common.imagecache.cache;

import android.graphics.Bitmap;

/**
 * Takes the bitmaps that the loader no longer shows.
 */
public interface MemoryCache {
    void releaseBitmap(Bitmap bitmap);
}
