/*
 * Custom post-processing of a decoded bitmap; returning a different bitmap replaces the original.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;

/**
 * 表示自定义对bitmap的后处理
 */
public interface BitmapTransformer {
    public Bitmap transform(Bitmap bitmap);
    public String getName();
}
