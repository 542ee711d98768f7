/*
 * Collects the options for one load, with defaults, and turns them into an ImageRequest2 in into.
 * Only disableResize, setCropEnabled and setLoadFlags are public setters here; the other fields
 * are package-visible. When resizing is on and no explicit size was set, into needs the view's
 * measured size. If the view reports zero width or height, the builder itself is handed to
 * ImageLoader.registerPending instead of loading.
 */
package com.taltevel.common.imagecache;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.taltevel.common.imagecache.drawable.ScalingUtils;
import com.taltevel.common.imagecache.strategy.CacheStrategy;
import com.taltevel.common.imagecache.target.ImageTargetView;

import java.util.Map;

public class ImageRequestBuilder2 {
    /**
     * Defaults: memory cache on, resize on, crop on, retry on, FIT_XY scaling, centred focus
     * point, and no max size (-1).
     */
    boolean memoryCacheEnabled = true;
    String mUrl;
    private boolean networkOnly;
    BitmapTransformer postprocessor;
    int targetWidth;
    int targetHeight;
    String expectedMd5;
    CacheStrategy cacheStrategy;
    ImageTransformation transformation;


    boolean progressiveDecode = false;

    LoadListener listener;
    Drawable placeholderDrawable;
    Map<ErrorType, Drawable> errorDrawables;

    StartListener imageDisplayer;
    boolean showPlaceholder;
    boolean useThumbnail;

    ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;
    PointF focusPoint = new PointF(0.5f, 0.5f);

    boolean useAltDiskCache = false;
    boolean preferLowMemory = false;
    boolean resizeEnabled = true;
    boolean cropEnabled = true;
    private Class<?> decoderClass;
    private boolean retryEnabled = true;

    /**
     * Negative means no limit was set. The value reaches openEntry and download unchanged.
     */
    int maxWidth = -1;
    int maxHeight = -1;

    public ImageRequestBuilder2(@NonNull String url) {
        mUrl = url;
    }

    public ImageRequestBuilder2 disableResize(){
        resizeEnabled = false;
        return this;
    }

    public ImageRequestBuilder2 setCropEnabled(boolean cropEnabled){
        this.cropEnabled = cropEnabled;
        return this;
    }

    public ImageRequestBuilder2 setLoadFlags(boolean showPlaceholder, boolean useThumbnail){
        this.showPlaceholder = showPlaceholder;
        this.useThumbnail = useThumbnail;
        return this;
    }

    /**
     * Any load parked for this view is cancelled first, so only the latest builder for a view can
     * be pending.
     */
    public void into(@NonNull ImageTargetView target, LoadListener listener
    ) {
        //cancel
        ImageLoader.cancelPending(target.getView());

        // target has a size: load now; otherwise defer until it is laid out
        if (resizeEnabled && (targetWidth == 0 || targetHeight == 0)) {
            // Read only when resize is on and either target dimension is 0. For example, a view
            // 300 wide and 0 high is deferred; with resize off, the load starts even on an
            // unmeasured view.
            int w = target.getWidth();
            int h = target.getHeight();
            if (w == 0 || h == 0) {
                deferLoad(target, listener);
                return;
            }
        }

        this.listener = listener;
        this.ensureListener();
        // targetWidth and targetHeight go in as set, even as 0. The view size read above only
        // decides whether to defer.
        ImageRequest2 request = new ImageRequest2(mUrl, this.listener, transformation, cacheStrategy, imageDisplayer, expectedMd5,
                placeholderDrawable, errorDrawables, memoryCacheEnabled, targetWidth, targetHeight, progressiveDecode,
                scaleType, focusPoint, useAltDiskCache, preferLowMemory, resizeEnabled, cropEnabled, networkOnly,
                postprocessor, retryEnabled, decoderClass, showPlaceholder, useThumbnail, maxWidth, maxHeight);
        // Needs ImageFetcher.init to have been called first.
        ImageFetcher.getInstance().display(target, request);
    }

    /**
     * Keeps the request's non-null listener rule.
     */
    private void ensureListener() {
        if (listener == null) {
            listener = new EmptyLoadListener();
        }
    }

    /**
     * Defer a fetch until the view has been layed out.
     */
    private void deferLoad(ImageTargetView target, LoadListener listener) {
        // The builder itself, not a built request, is registered with the view's target and
        // listener.
        ImageLoader.registerPending(this, target, listener);
    }
}
