package com.taltevel.common.imagecache.gif;

import android.graphics.Bitmap;

/**
 * Told each frame of a playing GIF on the main thread, with its index and how long it stays (ms).
 */
public interface GifFrameCallback {
    void onFrame(Bitmap bitmap, int frameIndex, int duration);
}
