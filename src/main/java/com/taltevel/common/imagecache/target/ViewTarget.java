/*
 * Binds loaded image resources to a weakly held view. It keeps one current resource and acquires a
 * counted reference on it. Bitmaps become decorated drawables and GIFs run through an animator
 * frame by frame, and the previous resource is released whenever a different one arrives.
 * Detaching from the window posts a deferred release to the main thread that clears the view and
 * cancels the load; reattaching removes that post and resumes any pending request. Subclasses
 * decide how a drawable reaches the view through showDrawable, and adjust the view in onInitView.
 */
package com.taltevel.common.imagecache.target;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;

import com.taltevel.common.imagecache.ImageFetcher;
import com.taltevel.common.imagecache.ImageLoader;
import com.taltevel.common.imagecache.ImgSource;
import com.taltevel.common.imagecache.drawable.DebugOverlayDrawable;
import com.taltevel.common.imagecache.gif.GifAnimator;
import com.taltevel.common.imagecache.gif.GifFrameCallback;
import com.taltevel.common.imagecache.drawable.TransformDrawable;
import com.taltevel.common.imagecache.resource.BitmapResource;
import com.taltevel.common.imagecache.resource.CountingResource;
import com.taltevel.common.imagecache.resource.GifResource;
import com.taltevel.common.imagecache.resource.ImageResource;

import java.lang.ref.WeakReference;

public abstract class ViewTarget<T extends View> extends BaseImageTarget
        implements ImageTargetView, ViewAttachCallback {

    /**
     * Bound to the main looper, so a posted release runs on the UI thread after the detach call
     * has returned.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak so the target does not keep the view alive. Every use checks get() for null, and width,
     * height and resources fall back to 0 or null.
     */
    private WeakReference<T> viewRef;

    /**
     * Set on the first attach. onViewDetached posts a release only once this is true, so the
     * detach reported while the target registers itself is ignored.
     */
    private boolean isAttached = false;

    /**
     * Holds the resource as passed in, possibly the counting wrapper, so it can be released on the
     * same object it was acquired on.
     */
    private ImageResource<?> currentResource; // 使用当前在内存显示的currentResource

    /**
     * Non-null only while a GIF resource is being animated; releaseResource stops it and drops its
     * frame callback.
     */
    @Nullable
    private GifAnimator gifAnimator;
    /**
     * Deferred release: onViewDetached posts it and onViewAttached removes it, so a view detached
     * and reattached before the main looper reaches it keeps its image.
     */
    private Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            log("mReleaseImageDrawableRunnable run");
            // Drops the shown resource first, while request info is still set, and takes its
            // image off the view, then asks ImageLoader to cancel this target.
            handleResourceReady(null, null);
            if (viewRef.get() != null) {
                showDrawable(viewRef.get(), null, false);
            }
            ImageLoader.cancel(ViewTarget.this);
        }
    };

    /**
     * Call this when you want to clear current resource immediately
     */
    void resetTarget() {
        // Releases before clearing request info, because handleResourceReady does nothing once
        // getRequestInfo() is null.
        handleResourceReady(null, null);
        setRequestInfo(null);
        clearTask();
    }

    /**
     * Swaps the displayed resource. Nothing happens unless request info is set, the view still
     * exists and the resource differs from the current one. Passing the same resource twice
     * therefore neither releases nor acquires it again. A null resource only releases the old one
     * and leaves the view's drawable to the caller.
     */
    void handleResourceReady(@Nullable ImageResource resource, final ImgSource source) {
        log("handleOnResourceReady resource = " + ((resource == null) ? "null" : hashCode()));
        if (getRequestInfo() != null && viewRef.get() != null && currentResource != resource) {
            releaseResource(currentResource); // 释放上一张图片
            currentResource = null;

            ImageResource toDisplayResource = resource;

            /* COUNT++ --> lock */
            if (toDisplayResource != null) {
                if (toDisplayResource instanceof CountingResource) {
                    // acquire:加锁，lock
                    ((CountingResource) toDisplayResource).acquire(3);
                    toDisplayResource = ((CountingResource) toDisplayResource).getWrappedResource();
                } else {
                    // Resources without counting are displayed as they are and recycled directly
                    // when replaced.
                    Log.w("loader", "imageloader setresource not counting " + toDisplayResource.getClass());
                }
            }
            /* END COUNT++ */

            Drawable toDrawable;
            if (toDisplayResource instanceof BitmapResource) {
                toDrawable = createBitmapDrawable(source, ((BitmapResource) toDisplayResource).getBitmap());
                // Memory-cache hits and requests with crop disabled are shown at once; any other
                // source fades in over 200 ms from transparent. getRequestInfo() cannot be null
                // here because of the guard above.
                if (source == ImgSource.MemCache || !getRequestInfo().cropEnabled) {
                    showDrawable(viewRef.get(), toDrawable, true); // 直接显示
                } else {
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(Color.TRANSPARENT), toDrawable});
                    transitionDrawable.startTransition(200);
                    showDrawable(viewRef.get(), transitionDrawable, true);
                }
            } else if (toDisplayResource instanceof GifResource) {
                // Each GIF frame becomes a new decorated BitmapDrawable, drawn only while the view
                // is still attached.
                gifAnimator = new GifAnimator(((GifResource) toDisplayResource).getGifData());
                gifAnimator.setFrameCallback(new GifFrameCallback() {
                    @Override
                    public void onFrame(Bitmap bitmap, int frameIndex, int duration) {
                        if (viewRef.get() != null && ViewCompat.isAttachedToWindow(viewRef.get())) {
                            Drawable toDrawable = createBitmapDrawable(source, bitmap);
                            showDrawable(viewRef.get(), toDrawable, true);
                        }
                    }
                });
                gifAnimator.start();
            }

            // Stores the original argument, not the unwrapped one, so a resource that is neither
            // bitmap nor GIF is still tracked and released later, even though nothing was drawn.
            currentResource = resource;
        }
    }

    /**
     * A counting wrapper stops the animator only when it wraps a GIF and is then released. Any
     * other resource stops a running animator and is recycled outright.
     */
    private void releaseResource(ImageResource resource) {
        if (resource != null) {
            if (resource instanceof CountingResource) {
                if (((CountingResource) resource).getWrappedResource() instanceof GifResource) {
                    if (gifAnimator != null) {
                        gifAnimator.setFrameCallback(null);
                        gifAnimator.stop();
                        gifAnimator = null;
                    }
                }
                ((CountingResource) resource).release(3);
            } else {
                if (gifAnimator != null) {
                    gifAnimator.setFrameCallback(null);
                    gifAnimator.stop();
                    gifAnimator = null;
                }
                resource.recycle();
                log("imageloader recycle !!!! " + resource.getClass());
            }
        }
    }

    /**
     * Stores only a weak reference. onInitView is not called here but later, from applyTransform
     * through initView.
     */
    public ViewTarget(T view) {
        viewRef = new WeakReference<T>(view);
        log("new instance");
    }

    /**
     * 持有了view的必须要重写
     * 处理有些view要设置某些特殊属性
     */
    protected abstract void onInitView(T view);

    @Override
    public int getHeight() {
        return viewRef.get() != null ? viewRef.get().getHeight() : 0;
    }

    @Override
    public int getWidth() {
        return viewRef.get() != null ? viewRef.get().getWidth() : 0;
    }

    @Nullable
    @Override
    public View getView() {
        return viewRef.get();
    }

    public void initView() {
        if (viewRef.get() != null) {
            onInitView(viewRef.get());
        }
    }

    @Override
    public void onViewAttached() {
        isAttached = true;
        // Cancels a pending release before resuming, and resumes only while request info is still
        // set.
        mHandler.removeCallbacks(releaseRunnable);
        log("onAttachToWindow");
        if (getRequestInfo() != null) {
            ImageFetcher.getInstance().resumeRequest(this, getRequestInfo());
        }
    }

    @Override
    public void onViewDetached() {
        if (isAttached) {
            mHandler.post(releaseRunnable);
            log("onDetachFromWindow");
        }
    }

    @Override
    public void setPlaceholder(Drawable placeholder) {
        // A null placeholder is ignored and leaves the current image. Otherwise the current
        // resource is released first, and the transformed placeholder is shown with isLoadedBitmap
        // false.
        if (placeholder != null) {
            handleResourceReady(null, null); // reset

            Drawable drawable = transformPlaceholder(placeholder);

            showDrawable(viewRef.get(), drawable, false);
        }
    }

    @Override
    public void onResourceReady(@NonNull ImageResource resource, final ImgSource source) {
        handleResourceReady(resource, source);
    }

    public Resources getResources() {
        return viewRef.get() != null ? viewRef.get().getResources() : null;
    }

    protected abstract void showDrawable(T view, Drawable drawable, boolean isLoadedBitmap);

    private Drawable createBitmapDrawable(ImgSource source, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);

        return decorateDrawable(drawable, getResources(), source);
    }

    // add logic for transform placeholder image
    private Drawable transformPlaceholder(Drawable placeholder) {
        return applyTransform(placeholder);
    }

    /**
     * decorate drawable for effect or debug logic
     */
    private Drawable decorateDrawable(Drawable drawable, Resources resources, ImgSource source) {
        // Order matters: transform first, then the request's cacheStrategy processor, then the
        // debug overlay, which therefore wraps everything drawn.
        drawable = applyTransform(drawable);

        drawable = applyProcessor(drawable);

        drawable = wrapDebugDrawable(drawable, resources, source);

        return drawable;
    }

    private Drawable wrapDebugDrawable(Drawable drawable, Resources resources, ImgSource source) {
        // Debug level TRUE always adds the overlay, IGNORE adds it only when the request prefers
        // low memory, and any other level adds none.
        boolean isDebug = false;
        ImageLoader.Debuggable debuggable = ImageLoader.getDebugLevel();
        if (debuggable == ImageLoader.Debuggable.IGNORE && getRequestInfo() != null) {
            if (getRequestInfo() != null && getRequestInfo().preferLowMemory) {
                isDebug = true;
            }
        } else if (debuggable == ImageLoader.Debuggable.TRUE) {
            isDebug = true;
        }
        if (isDebug) {
            drawable = new DebugOverlayDrawable(drawable, resources, source);
        }
        return drawable;
    }

    private Drawable applyProcessor(Drawable drawable) {
        // apply processor
        if (getRequestInfo() != null && getRequestInfo().cacheStrategy != null) {
            drawable = getRequestInfo().cacheStrategy.process(drawable);
        }
        return drawable;
    }

    /**
     * apply transform parameters
     */
    private Drawable applyTransform(Drawable drawable) {
        // transform
        if (getRequestInfo() != null && getRequestInfo().progressiveDecode) {
            // Only progressive-decode requests are wrapped, using the request's scale type and
            // focus point. Only then is onInitView run, which for RecyclingImageViewTarget
            // switches the view to FIT_XY.
            TransformDrawable transformDrawable = new TransformDrawable(drawable, getRequestInfo().scaleType);
            transformDrawable.setFocusPoint(getRequestInfo().focusPoint);
            drawable = transformDrawable;
            initView();
        }
        return drawable;
    }

    /**
     * Logging is disabled: callers still build their messages, but the messages are discarded.
     */
    private void log(String msg) {
    }
}
