/*
 * Describes one image load, built by ImageRequestBuilder2.into and read by the fetcher and
 * CacheKeyBuilder. All fields are public and final, so a request does not change after it is
 * built.
 */
package com.taltevel.common.imagecache;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taltevel.common.imagecache.drawable.ScalingUtils;
import com.taltevel.common.imagecache.strategy.CacheStrategy;

import java.util.Map;

/**
 * Every field is copied from the builder at the moment into runs, so later builder changes do not
 * reach an existing request.
 */
public class ImageRequest2 {

    /**
     * May be null; CacheKeyBuilder then uses the text "null" in the key.
     */
    @Nullable public final String mUrl;

    /**
     * Never null when built by into, which substitutes an EmptyLoadListener.
     */
    @NonNull public final LoadListener listener;

    @Nullable public final ImageTransformation transformation;

    @Nullable public final CacheStrategy cacheStrategy;

    public final boolean memoryCacheEnabled;

    public final Drawable placeholderDrawable;

    public final StartListener imageDisplayer;

    /**
     * Null or empty skips the download's MD5 check.
     */
    public final String expectedMd5;

    /**
     * Zero when no size was set on the builder. The view's measured size is not copied here.
     */
    public final int targetWidth;

    public final int targetHeight;

    @Nullable public final Map<ErrorType, Drawable> errorDrawables;

    public final boolean progressiveDecode;

    public final ScalingUtils.ScaleType scaleType;

    /**
     * The builder's default is the centre, (0.5, 0.5).
     */
    @NonNull public final PointF focusPoint;

    /**
     * Takes effect only when the fetcher has an alternate disk cache.
     */
    public final boolean useAltDiskCache;

    public final boolean preferLowMemory;
    /**
     * When true, the resolved size becomes part of the memory-cache key, and a view without size
     * defers the load.
     */
    public final boolean resizeEnabled;
    public final boolean cropEnabled;
    /**
     * Bypasses the disk caches in fetchImage.
     */
    public final boolean networkOnly;
    /**
     * Its name becomes part of the memory-cache key, so requests that differ only in postprocessor
     * are cached apart.
     */
    @Nullable
    public final BitmapTransformer postprocessor;
    public final boolean retryEnabled;
    public final Class<?> decoderClass;
    public final boolean showPlaceholder;
    public final boolean useThumbnail;
    /**
     * -1 by default. fetchImage passes it to the disk cache and download unchanged.
     */
    public final int maxWidth;
    public final int maxHeight;

    /**
     * Stores each argument as given, with no defaults or checks. Many arguments are adjacent
     * booleans, so the caller's order must match exactly or values swap without any error.
     */
    public ImageRequest2(
            @Nullable String url,
            @NonNull LoadListener listener,
            ImageTransformation transformation,
            @Nullable CacheStrategy cacheStrategy,
            StartListener imageDisplayer,
            String expectedMd5, Drawable placeholderDrawable,
            Map<ErrorType, Drawable> errorDrawables,
            boolean memoryCacheEnabled,
            int targetWidth,
            int targetHeight,
            boolean progressiveDecode,
            ScalingUtils.ScaleType scaleType,
            @NonNull PointF focusPoint,
            boolean useAltDiskCache,
            boolean preferLowMemory,
            boolean resizeEnabled,
            boolean cropEnabled,
            boolean networkOnly,
            BitmapTransformer postprocessor,
            boolean retryEnabled,
            Class<?> decoderClass,
            boolean showPlaceholder,
            boolean useThumbnail,
            int maxWidth,
            int maxHeight
    ) {
        mUrl = url;
        this.listener = listener;
        this.transformation = transformation;

        this.cacheStrategy = cacheStrategy;
        this.memoryCacheEnabled = memoryCacheEnabled;
        this.placeholderDrawable = placeholderDrawable;

        this.imageDisplayer = imageDisplayer;
        this.expectedMd5 = expectedMd5;

        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.errorDrawables = errorDrawables;
        this.progressiveDecode = progressiveDecode;
        this.scaleType = scaleType;
        this.focusPoint = focusPoint;
        this.useAltDiskCache = useAltDiskCache;
        this.preferLowMemory = preferLowMemory;
        this.resizeEnabled = resizeEnabled;
        this.cropEnabled = cropEnabled;
        this.networkOnly = networkOnly;
        this.postprocessor = postprocessor;
        this.retryEnabled = retryEnabled;
        this.decoderClass = decoderClass;
        this.showPlaceholder = showPlaceholder;
        this.useThumbnail = useThumbnail;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
