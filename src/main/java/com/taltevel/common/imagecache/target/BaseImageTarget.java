/*
 * Holds the request and load task for an image target as two plain fields that start null, leaving
 * size, placeholder and resource display to subclasses.
 */
package com.taltevel.common.imagecache.target;

import com.taltevel.common.imagecache.AbstractImageLoader;
import com.taltevel.common.imagecache.ImageRequest2;

abstract class BaseImageTarget implements ImageTarget {

    private ImageRequest2 requestInfo;
    private AbstractImageLoader.LoadTask task;

    @Override
    public ImageRequest2 getRequestInfo() {
        return requestInfo;
    }

    @Override
    public void setRequestInfo(ImageRequest2 requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public AbstractImageLoader.LoadTask getTask() {
        return task;
    }

    @Override
    public void setTask(AbstractImageLoader.LoadTask task) {
        this.task = task;
    }

    @Override
    public void clearTask() {
        // Only drops the task reference and does not act on the task itself.
        this.task = null;
    }


}
