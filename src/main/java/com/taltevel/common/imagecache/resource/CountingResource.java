package com.taltevel.common.imagecache.resource;

/**
 * Counts the holders of a resource (memory cache, task, target); when the count falls to zero the wrapped
 * resource is recycled.
 */
public class CountingResource<T> implements ImageResource<T> {

    private final ImageResource<T> resource;
    private int count;
    private boolean recycled;

    public CountingResource(ImageResource<T> resource) {
        this.resource = resource;
    }

    public synchronized void acquire(int times) {
        count += times;
    }

    public synchronized void release(int times) {
        count -= times;
        if (count <= 0) {
            recycle();
        }
    }

    public synchronized boolean isRecycled() {
        return recycled;
    }

    public ImageResource<T> getWrappedResource() {
        return resource;
    }

    @Override
    public synchronized void recycle() {
        if (!recycled) {
            recycled = true;
            resource.recycle();
        }
    }
}
