/*
 * Loads images into targets asynchronously. For an empty URL, display shows an error or plain
 * placeholder and returns. A memory-cached resource is delivered at once. Otherwise stale work on
 * the target is cancelled and a LoadTask is started. The task runs on a shared three-thread
 * background pool or inline, serialises work for the same URL through a per-URL lock, checks the
 * memory and disk caches, falls back to the subclass's fetchImage, then decodes and optionally
 * post-processes the bitmap. Results are delivered on the main thread for async loads, wrapped in
 * a reference-counted resource and cached, then handed to the target and the request's listener.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taltevel.common.imagecache.resource.BitmapResource;
import com.taltevel.common.imagecache.resource.CountingResource;
import com.taltevel.common.imagecache.resource.ImageResource;
import com.taltevel.common.imagecache.resource.ResourceDecoder;
import com.taltevel.common.imagecache.target.ImageTarget;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 异步图片加载抽象类
 */
public abstract class AbstractImageLoader {

    /**
     * Checked by tasks before disk or network work; while true they wait on pauseLock until it
     * clears or they are cancelled.
     */
    protected boolean paused;
    private ImageCache cache;
    private Object pauseLock;
    /**
     * One lock per URL, created on demand, so tasks for the same URL run tryLoad one at a time and
     * a later one can find what the first put in memory.
     */
    private Map<String, ReentrantLock> urlLocks;

    /**
     * Shared by all loader instances: at most three loads run at once, each on a thread that sets
     * background priority before running its job.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3, new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND));
    /**
     * Posts async results back to the main thread, where targets and listeners are called.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    protected AbstractImageLoader(ImageCache cache) {
        this.cache = cache;
        pauseLock = new Object();
        urlLocks = new HashMap<>();
    }

    /**
     * Display image into target.
     */
    public void display(@NonNull final ImageTarget target, @NonNull final ImageRequest2 request) {
        // Recorded first so cancelPotentialWork can compare a running task's URL with this
        // request's URL.
        target.setRequestInfo(request);

        if (TextUtils.isEmpty(request.mUrl)) {
            cancelExistingTask(target);
            // An error drawable registered for EmptyUrl wins; otherwise the normal placeholder is
            // shown.
            if (!applyErrorPlaceholder(target, request, ErrorType.EmptyUrl)) {
                showPlaceholder(target, request);
            }
            // The listener is told about the empty URL only after the target's drawable has been
            // set.
            request.listener.onError(request.mUrl, ErrorType.EmptyUrl);
            return;
        }

        String cacheKey = buildCacheKey(target, request);
        CountingResource cached = null;
        // The memory cache is consulted only when retryEnabled is set, the same condition tryLoad
        // and deliverResult use.
        if (cache != null && request.retryEnabled) {
            cached = cache.getFromMemory(cacheKey);
        }
        // A hit is delivered synchronously, and any task still attached to the target is cancelled
        // so it can't overwrite this image later.
        if (cached != null) {
            cancelExistingTask(target);
            target.onResourceReady(cached, ImgSource.MemCache);
            request.listener.onSuccess(request.mUrl, ImgSource.MemCache);
            return;
        }

        // Skipped when the target already has a task for this same URL, so that task's result is
        // used rather than loading twice.
        if (cancelPotentialWork(target)) {
            startTask(target, request, cacheKey, new LoadCallback() {
                @Override
                public void onSuccess(@NonNull ImageResource<?> resource, ImgSource source) {
                    target.onResourceReady(resource, source);
                    // Clearing the task after delivery lets the next display on this target start
                    // fresh instead of seeing work in progress.
                    target.clearTask();
                    request.listener.onSuccess(request.mUrl, source);
                }

                @Override
                public void onError(ErrorType type) {
                    applyErrorPlaceholder(target, request, type);
                    target.clearTask();
                    request.listener.onError(request.mUrl, type);
                }

                @Override
                public void onCancel() {
                    request.listener.onCancel(request.mUrl);
                }
            });
        }
    }

    /**
     * Drops any pending load regardless of its URL, used where the target's image is decided at
     * once.
     */
    private void cancelExistingTask(@NonNull ImageTarget target) {
        if (target.getTask() != null) {
            target.getTask().cancel();
            target.clearTask();
        }
    }

    private void showPlaceholder(@NonNull ImageTarget target, @NonNull ImageRequest2 request) {
        target.setPlaceholder(request.placeholderDrawable);
    }

    /**
     * Returns true only when the request maps this error type to a drawable and it was set, so
     * callers can fall back to the normal placeholder.
     */
    private static boolean applyErrorPlaceholder(@NonNull ImageTarget target, @NonNull ImageRequest2 request, ErrorType type) {
        if (request.errorDrawables != null && target != null) {
            Drawable errorDrawable = request.errorDrawables.get(type);
            if (errorDrawable != null) {
                target.setPlaceholder(errorDrawable);
                return true;
            }
        }
        return false;
    }

    private String buildCacheKey(@NonNull ImageTarget target, @NonNull ImageRequest2 request) {
        // On the main thread the key builder's two-argument form is used; other threads pass a
        // fresh StringBuilder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return CacheKeyBuilder.generateKey(target, request);
        } else {
            return CacheKeyBuilder.generateKey(target, request, new StringBuilder());
        }
    }


    private void startTask(ImageTarget target, @NonNull final ImageRequest2 request, String cacheKey, final LoadCallback callback) {

        // Size comes from the request when positive, else from the target; the lock is shared by
        // every task for the same URL.
        final LoadTask task = new LoadTask(request, cacheKey, ImageSizes.resolveWidth(target, request), ImageSizes.resolveHeight(target, request), getUrlLock(request.mUrl), callback);

        // Attached before execution so cancelPotentialWork and cancelRequest can find it while it
        // runs.
        target.setTask(task);

        // Show placeholder
        if (request.memoryCacheEnabled) {
            // With memoryCacheEnabled the load goes to the pool after showing the placeholder and
            // notifying the displayer; otherwise it runs on the calling thread and delivers before
            // startTask returns.
            showPlaceholder(target, request);
            if (request.imageDisplayer != null) {
                request.imageDisplayer.onStart();
            }
            task.executeAsync();
        } else {
            task.executeSync();
        }
    }

    /**
     * Only flags the task; it keeps running, but delivery then reports cancellation through
     * onCancelled instead of handing over the resource.
     */
    public void cancelRequest(ImageTarget target) {
        final LoadTask task = target.getTask();
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Checks if another running task is already associated with the target. Cancel it, if its URL differs from the target's current URL.
     *
     * @return false if another task with the same URL is already in progress; true otherwise
     */
    public static boolean cancelPotentialWork(@NonNull ImageTarget target) {
        final LoadTask task = target.getTask();

        if (task != null) {
            final String bitmapUrl = task.request.mUrl;
            // If bitmapUrl was not set or it differs from the URL associated with the target than the old task should be canceled
            if (TextUtils.isEmpty(bitmapUrl) || hasDifferentUrl(target, bitmapUrl)) {
                // A task with no URL, or one loading a URL other than the one last set by
                // setRequestInfo, is flagged and detached. Example: task loads a.png and the
                // target now requests b.png, so the task is cancelled and true returned.
                task.cancel();
                target.clearTask();
                Logger.info("cancelPotentialWork - cancelled work for " + target.hashCode() + ", " + bitmapUrl);
            } else {
                // The same URL is already being downloaded
                Logger.info("cancelPotentialWork - already in progress " + target.hashCode() + ", " + bitmapUrl);
                return false;
            }
        } else {
            Logger.info("cancelPotentialWork - task = null " + target.hashCode() + ", " + (target.getRequestInfo() != null ? target.getRequestInfo().mUrl : " null"));
        }

        return true;
    }

    private static boolean hasDifferentUrl(@NonNull ImageTarget target, String newUrl) {
        // Returns false when the target has no recorded request, so a running task is then treated
        // as the same URL and kept.
        return target.getRequestInfo() != null && !newUrl.equals(target.getRequestInfo().mUrl);
    }


    /**
     * Subclasses open the image stream from its source; throwing ImageLoadingException carries the
     * error type that onError receives.
     */
    protected abstract FetchResult fetchImage(ImageRequest2 request, int targetWidth, int targetHeight) throws ImageLoadingException;


    /**
     * The actual task to load and decode an image
     */
    public class LoadTask {

        /**
         * Per-URL lock from getUrlLock, held for the whole of tryLoad.
         */
        private ReentrantLock lock;
        /**
         * Volatile because cancel is called from the main thread while a pool thread polls the
         * flag.
         */
        private volatile boolean mCancel;
        private String mCacheKey;
        private ImageRequest2 request;
        private int width;
        private int height;
        private LoadCallback callback;
        /**
         * hasError, mErrorType and imgSource are written by tryLoad on the worker and read by
         * deliverResult after the handler post.
         */
        private boolean hasError = false;
        private ErrorType mErrorType;
        private ImgSource imgSource;

        public LoadTask(@NonNull ImageRequest2 request, String cacheKey, int targetWidth, int targetHeight, ReentrantLock lock, LoadCallback callback) {
            this.mCacheKey = cacheKey;
            this.width = targetWidth;
            this.height = targetHeight;
            this.request = request;
            this.lock = lock;
            this.callback = callback;
        }

        public boolean isCancelled() {
            return mCancel;
        }

        public void cancel() {
            this.mCancel = true;
        }

        /**
         * Returns null on cancel, error or missing image; deliverResult tells these apart through
         * mCancel and hasError.
         */
        protected ImageResource<?> tryLoad() {
            ImageResource<?> resource = null;
            // Taken before the cancel check so a second task for the same URL waits here and can
            // then find the first one's result in memory.
            lock.lock();
            try {
                if (isCancelled()) {
                    return resource;
                }
                // Check memory cache first
                if (cache != null && request.retryEnabled) {
                    CountingResource countingResource = cache.getFromMemory(mCacheKey);
                    if (countingResource != null) {
                        imgSource = ImgSource.MemCache;
                        return countingResource;
                    }
                }

                // Check disk cache, then fetch from source
                resource = fetchAndDecode();

            } catch (ImageLoadingException e) {
                // An error leaves resource null; deliverResult reports mErrorType unless the task
                // was cancelled.
                hasError = true;
                mErrorType = e.mErrorType;
            } finally {
                lock.unlock();
            }
            return resource;
        }

        private ImageResource<?> fetchAndDecode() throws ImageLoadingException {
            // Blocks here while paused, before any disk or network access.
            awaitResume();
            ImageResource<?> imageResource = null;
            if (cache != null && !isCancelled()) {
                imageResource = loadFromDiskCache();
            }
            // Falls back to the subclass fetch only on a disk miss or a failed disk decode.
            if (imageResource == null && !isCancelled()) {
                FetchResult result = openStream();
                if (result != null) {
                    try {
                        if (result.mInputStream != null) {
                            imageResource = ResourceDecoder.decode(result.mInputStream, width, height, cache, request.decoderClass, request.showPlaceholder, request.useThumbnail);
                        }
                    } finally {
                        // The stream is closed only when a decoder class is set and is not an
                        // InputStream type; with a null decoder class it is left open.
                        if (result.mInputStream != null && request.decoderClass != null && !InputStream.class.isAssignableFrom(request.decoderClass)) {
                            try {
                                result.mInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            // Postprocessing applies only to bitmap resources; when the transformer returns a
            // different bitmap, that one is stored and the original goes to
            // ImageLoader.memoryCache.releaseBitmap unless already recycled.
            if(imageResource != null && !isCancelled() && imageResource instanceof BitmapResource && request.postprocessor != null){
                Bitmap bitmap = ((BitmapResource)imageResource).getBitmap();
                Bitmap newBitmap = request.postprocessor.transform(bitmap);
                if (newBitmap != null && newBitmap != bitmap) {
                    ((BitmapResource)imageResource).setBitmap(newBitmap);
                    if(!bitmap.isRecycled()){
                        ImageLoader.memoryCache.releaseBitmap(bitmap);
                    }
                }
            }
            return imageResource;
        }

        private void awaitResume() {
            if (paused) {
                synchronized (pauseLock) {
                    // Looping rechecks both flags after each wake, so onCancelled's notifyAll ends
                    // the wait for a cancelled task; interrupts are swallowed and the wait
                    // resumes.
                    while (paused && !isCancelled()) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }

        private FetchResult openStream() throws ImageLoadingException {
            FetchResult fetchResult = fetchImage(request, width, height);
            // A result without a stream becomes null, so nothing is decoded and deliverResult
            // calls onError with mErrorType still null.
            if (fetchResult.mInputStream != null) {
                imgSource = fetchResult.imgSource;
            } else {
                fetchResult = null;
            }
            return fetchResult;
        }

        @Nullable
        private ImageResource<?> loadFromDiskCache() {
            ImageResource<?> imageResource = null;
            // Keyed by the URL, not by the cache key, so requests that differ only in size share
            // one disk entry.
            InputStream is = cache.getFromDisk(request.mUrl);
            if (is != null) {
                try {
                    try {
                        imageResource = ResourceDecoder.decode(is, width, height, cache, request.decoderClass, request.showPlaceholder, request.useThumbnail);
                        imgSource = ImgSource.DiskCache;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (request.decoderClass != null && !InputStream.class.isAssignableFrom(request.decoderClass)) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return imageResource;
        }

        protected void onCancelled() {
            // Wakes every task waiting in awaitResume so cancelled ones stop blocking.
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }

            callback.onCancel();
            Logger.info("onCancelled : " + request.mUrl);
        }

        public void executeAsync() {

            // Loading runs on the pool; delivery is always posted to the main thread, even for
            // null or cancelled results.
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    final ImageResource<?> result = tryLoad();
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliverResult(result);
                        }
                    });
                }
            });

        }

        public void executeSync() {
            // Load and delivery both run on the caller's thread.
            deliverResult(tryLoad());
        }

        private void deliverResult(ImageResource<?> resource) {
            // A missing result is reported as cancel if flagged, else as an error; a cancel after
            // a successful load is handled further down.
            if (resource == null || hasError) {
                if (isCancelled()) {
                    onCancelled();
                } else {
                    callback.onError(mErrorType);
                }
            } else {
                // Freshly loaded resources are wrapped, acquired twice and put in memory; the two
                // holds are dropped by release(2) after delivery, keeping the resource alive
                // through the callback.
                if (imgSource != ImgSource.MemCache && request.retryEnabled) {
                    final CountingResource countingResource = new CountingResource<>(resource);
                    countingResource.acquire(2/*pre lock*/);
                    if (cache != null) {
                        cache.putToMemory(mCacheKey, countingResource);
                    }
                    resource = countingResource;
                } else if (resource instanceof CountingResource) {
                    // A cached resource recycled between lookup and delivery is not delivered; a
                    // new task with the same lock and callback is started instead.
                    if (((CountingResource) resource).isRecycled()) {
                        Logger.warn("restart new task " + request.mUrl + ", by " + resource.hashCode());
                        //资源已被提前释放，新开一个任务
                        final LoadTask task = new LoadTask(request, mCacheKey, width, height, lock, callback);
                        task.executeAsync();
                        return;
                    }
                    ((CountingResource) resource).acquire(10/*预锁定10次*/);
                }
                // Checked again so a resource loaded before a cancel is not shown; it stays cached
                // and its pre-holds are still released.
                if (isCancelled()) {
                    onCancelled();
                } else {
                    callback.onSuccess(resource, imgSource);
                    Logger.info("onSuccess : " + request.mUrl);
                }
                if (resource instanceof CountingResource) {
                    ((CountingResource) resource).release(2);
                }
            }
        }

    }

    /**
     * Called from deliverResult: on the main thread for async loads, on the caller's thread for
     * sync ones.
     */
    public interface LoadCallback {
        void onSuccess(@NonNull ImageResource<?> resource, ImgSource imgSource);

        void onError(ErrorType type);

        void onCancel();
    }

    /**
     * Returned by fetchImage; a null stream means no image, and the source is recorded only when a
     * stream is present.
     */
    public static class FetchResult {
        InputStream mInputStream;
        ImgSource imgSource;
    }


    private static class PriorityThreadFactory implements ThreadFactory {
        private final
        int priority;

        public PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        /**
         * Wraps each job so the new thread sets its own priority first; a failure to set it is
         * ignored and the job still runs.
         */
        @Override
        public Thread newThread(final Runnable r) {
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(priority);
                    } catch (Throwable throwable) {
                    }
                    r.run();
                }
            };
            return new Thread(wrapperRunnable);
        }
    }


    /**
     * Synchronized so callers for the same URL always get one shared lock; entries are never
     * removed, so the map grows with each distinct URL.
     */
    ReentrantLock getUrlLock(String url) {
        synchronized (urlLocks) {
            ReentrantLock lock = urlLocks.get(url);
            if (lock == null) {
                lock = new ReentrantLock();
                urlLocks.put(url, lock);
            }
            return lock;
        }
    }

}
