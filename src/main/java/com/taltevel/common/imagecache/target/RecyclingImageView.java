/*
 * An ImageView that acts as an image-loader target by forwarding every ImageTarget call to a
 * ViewTarget built in each constructor, and that reports window attach and detach to a registered
 * callback. Image setters called from outside first reset the target, which drops its shown
 * resource, request and task. setImageDrawableFromLoader is the path targets use to show loaded
 * images without that reset. Subclasses swap in a different target by overriding createTarget.
 */
package com.taltevel.common.imagecache.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taltevel.common.imagecache.AbstractImageLoader;
import com.taltevel.common.imagecache.ImageRequest2;
import com.taltevel.common.imagecache.ImgSource;
import com.taltevel.common.imagecache.resource.ImageResource;

/**
 * Adapter from {@link ImageView} to {@link ImageTarget}
 *
 */
public class RecyclingImageView extends ImageView implements ImageTargetView {
    /**
     * Tracks window attachment so that a callback registered later learns the current state at
     * once.
     */
    private boolean attached;
    private ViewAttachCallback attachCallback;

    private ViewTarget<RecyclingImageView> target;

    public RecyclingImageView(Context context) {
        super(context);
        // createTarget runs before any subclass field initializers, so an override must not rely
        // on subclass fields.
        target = createTarget();
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        target = createTarget();
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        target = createTarget();
    }

    /**
     * 创建Target。 子类想要添加特殊的ImageView操作可以重写这个方法指定新的Target
     */
    protected ViewTarget<RecyclingImageView> createTarget() {
        return new RecyclingImageViewTarget(RecyclingImageView.this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        notifyAttachChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        notifyAttachChanged();
    }

    /**
     * Replaces any earlier callback and reports the current state immediately. The default target
     * registers itself here while the view is still detached, so the first call it receives is
     * onViewDetached.
     */
    public void setViewAttachCallback(ViewAttachCallback attachCallback) {
        this.attachCallback = attachCallback;
        notifyAttachChanged();
    }

    private void notifyAttachChanged() {
        if (attachCallback != null) {
            if (attached) {
                attachCallback.onViewAttached();
            } else {
                attachCallback.onViewDetached();
            }
        }
    }

    @Override
    public ImageRequest2 getRequestInfo() {
        return target.getRequestInfo();
    }

    @Override
    public void setRequestInfo(ImageRequest2 requestInfo) {
        this.target.setRequestInfo(requestInfo);
    }

    @Override
    public AbstractImageLoader.LoadTask getTask() {
        return target.getTask();
    }

    @Override
    public void setTask(AbstractImageLoader.LoadTask task) {
        target.setTask(task);
    }

    @Override
    public void clearTask() {
        target.clearTask();
    }

    @Override
    public void setPlaceholder(@Nullable Drawable placeholder) {
        target.setPlaceholder(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull ImageResource resource, ImgSource imgSource) {
        target.onResourceReady(resource, imgSource);
    }

    @Nullable
    @Override
    public View getView() {
        return target.getView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // target is checked because ImageView's constructors can call this setter before the field
        // is assigned. The reset releases the loader's resource and clears request info, so later
        // results for the old request are not drawn over this image.
        if (target != null) {
            target.resetTarget();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (target != null) {
            target.resetTarget();
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        if (target != null) {
            target.resetTarget();
        }
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (target != null) {
            target.resetTarget();
        }
        super.setImageURI(uri);
    }

    /**
     * Sets the drawable without resetting the target; showDrawable uses this because the
     * overridden setters would clear the target's request and task mid-display.
     */
    public void setImageDrawableFromLoader(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
