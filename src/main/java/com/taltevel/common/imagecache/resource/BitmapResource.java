package com.taltevel.common.imagecache.resource;

import android.graphics.Bitmap;

import com.taltevel.common.imagecache.ImageLoader;

public class BitmapResource implements ImageResource<Bitmap> {

    private Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap goes back to the loader's memory cache.
     */
    @Override
    public void recycle() {
        if (!bitmap.isRecycled()) {
            ImageLoader.memoryCache.releaseBitmap(bitmap);
        }
    }
}
