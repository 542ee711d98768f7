package com.taltevel.common.imagecache.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taltevel.common.imagecache.AbstractImageLoader;
import com.taltevel.common.imagecache.ImageRequest2;
import com.taltevel.common.imagecache.ImgSource;
import com.taltevel.common.imagecache.resource.ImageResource;

/**
 * interface define the target for imageloader show image
 *
 */
public interface ImageTarget {

    /**
     * get image target width
     */
    int getWidth();

    /**
     * get image target height
     */
    int getHeight();

    /**
     * get request for target
     */
    @Nullable
    ImageRequest2 getRequestInfo();

    /**
     * Passing null clears the request; ViewTarget then stops displaying results and releasing on
     * detach.
     */
    void setRequestInfo(ImageRequest2 requestInfo);

    @Nullable
    AbstractImageLoader.LoadTask getTask();

    void setTask(AbstractImageLoader.LoadTask task);

    void clearTask();

    void setPlaceholder(@Nullable Drawable placeholder);

    /**
     * Called when a load finishes; the source tells where the resource came from, such as the
     * memory cache.
     */
    void onResourceReady(@NonNull ImageResource resource, ImgSource imgSource);
}
