/*
 * Static entry point: load starts a request builder, and shared statics hold the bitmap config,
 * debug level, memory cache and bitmap pool. Loads for views that have no size yet are parked in
 * pendingLoads, keyed by view, with at most one per view. cancel drops both that parked load and
 * the fetcher's current request for the view.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;
import android.view.View;

import com.taltevel.common.imagecache.cache.BasicMemoryCache;
import com.taltevel.common.imagecache.cache.BitmapPool;
import com.taltevel.common.imagecache.cache.LruBitmapPool;
import com.taltevel.common.imagecache.cache.LruMemoryCache;
import com.taltevel.common.imagecache.cache.MemoryCache;
import com.taltevel.common.imagecache.target.ImageTargetView;
import com.taltevel.common.imagecache.target.ViewTarget;
import com.taltevel.common.util.DeviceUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    /**
     * WeakHashMap is not synchronized, so it is used from one thread. registerPending keeps at
     * most one entry per view.
     */
    static Map<View, PendingLoad> pendingLoads = new WeakHashMap<>();

    private static Debuggable debugLevel = Debuggable.FALSE;
    private static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * LRU memory cache on large-memory devices, basic cache otherwise
     */
    public static final MemoryCache memoryCache = DeviceUtils.isLargeMemoryDevice() ? new LruMemoryCache(
            Math.round(0.075f
                    * Runtime.getRuntime().maxMemory()))
            : new BasicMemoryCache();

    public static final BitmapPool bitmapPool = new LruBitmapPool(8 * 1024 * 1024);

    public static Debuggable getDebugLevel() {
        return debugLevel;
    }

    /**
     * Get image bitmap config
     */
    public static Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public static ImageRequestBuilder2 load(String uri) {
        return new ImageRequestBuilder2(uri);
    }


    /**
     * Both steps are needed: an unmeasured view has only a parked load, while a laid-out one may
     * have a fetch running. The second step needs ImageFetcher.init to have been called.
     */
    public static void cancel(ViewTarget target) {
        // cancel pending
        ImageLoader.cancelPending(target.getView());
        // cancel display
        ImageFetcher.getInstance().cancelRequest(target);
    }

    /**
     * register a pending load, for views that have no size yet
     */
    static void registerPending(ImageRequestBuilder2 builder, ImageTargetView target, LoadListener listener) {
        // The older load is cancelled explicitly so that its cancel runs, rather than the entry
        // just being overwritten.
        if (pendingLoads.containsKey(target.getView())) { // cancel previous
            cancelPending(target.getView());
        }
        pendingLoads.put(target.getView(), new PendingLoad(builder, target, listener));
    }

    /**
     * cancel a pending load
     */
    static boolean cancelPending(View view) {
        // Removes the entry before cancelling it. Returns true only if the view had a parked load.
        PendingLoad pl = pendingLoads.remove(view);
        if (pl != null) {
            pl.cancel();
            return true;
        }
        return false;
    }

    public static enum Debuggable {
        TRUE, FALSE, IGNORE
    }
}
