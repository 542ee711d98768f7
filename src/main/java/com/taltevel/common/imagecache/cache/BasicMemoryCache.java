package com.taltevel.common.imagecache.cache;

import android.graphics.Bitmap;

/**
 * Keeps nothing: a released bitmap is recycled at once.
 */
public class BasicMemoryCache implements MemoryCache {
    @Override
    public void releaseBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
