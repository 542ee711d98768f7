package com.taltevel.common.imagecache.cache;

/**
 * A bitmap pool capped at a size in bytes.
 */
public class LruBitmapPool implements BitmapPool {

    private final int maxSize;

    public LruBitmapPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
