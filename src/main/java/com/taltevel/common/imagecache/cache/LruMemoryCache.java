package com.taltevel.common.imagecache.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.taltevel.common.util.BitmapScaler;

/**
 * Keeps released bitmaps up to a total size in bytes and recycles the least recently released past it.
 */
public class LruMemoryCache implements MemoryCache {

    private final LruCache<Bitmap, Bitmap> released;

    public LruMemoryCache(int maxSize) {
        released = new LruCache<Bitmap, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(Bitmap key, Bitmap value) {
                return BitmapScaler.sizeOf(value);
            }

            @Override
            protected void entryRemoved(boolean evicted, Bitmap key, Bitmap oldValue, Bitmap newValue) {
                if (evicted && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
            }
        };
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        released.put(bitmap, bitmap);
    }
}
