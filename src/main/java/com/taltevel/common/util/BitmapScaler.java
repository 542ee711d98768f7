package com.taltevel.common.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Bytes the bitmap's pixels take.
     */
    public static int sizeOf(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * A scaled copy, or null when memory runs out.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
