/*
 * Counts the bitmaps held and their total byte size, against a limit on each. Both counts are
 * guarded by the object's lock. A bitmap is admitted with tryAcquire and later given back with
 * release on the same bitmap.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;

import com.taltevel.common.util.BitmapScaler;
import com.taltevel.common.util.LogUtils;

public class BitmapCounter {
    /**
     * Shared counter whose limits are set so high that tryAcquire practically always admits.
     */
    private static BitmapCounter sUnlimited = new BitmapCounter(9999999, 999999999);

    public static BitmapCounter getUnlimited() {
        return sUnlimited;
    }

    private final int maxCount;
    private final int maxSize;

    private int mCount;
    private long mSize;

    public BitmapCounter(int maxCount, int maxSize) {
        this.maxCount = maxCount;
        this.maxSize = maxSize;
    }

    public synchronized boolean tryAcquire(Bitmap bitmap) {
        int size = BitmapScaler.sizeOf(bitmap);
        // Both limits are checked before either counter changes. For example, with maxSize 100 and
        // mSize 60, a 50-byte bitmap is refused and nothing is counted.
        if (mCount < maxCount && (mSize + size <= maxSize)) {
            mCount++;
            mSize += size;
            LogUtils.debug("imgdev", "bitmapCounter increase " + mSize + ", " + mCount);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only call this after tryAcquire returned true for this bitmap. Both counters are lowered
     * without any check.
     */
    public synchronized void release(Bitmap bitmap) {
        int size = BitmapScaler.sizeOf(bitmap);
        mSize -= size;
        mCount--;
        LogUtils.debug("imgdev", "bitmapCounter decrease " + mSize + ", " + mCount);
    }
}
