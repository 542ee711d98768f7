package com.taltevel.common.imagecache.cache;

/**
 * A pool of bitmaps for reuse; ImageLoader holds one.
 */
public interface BitmapPool {
}
