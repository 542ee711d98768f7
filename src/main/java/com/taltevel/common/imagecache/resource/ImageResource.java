package com.taltevel.common.imagecache.resource;

/**
 * A decoded image held by the loader.
 */
public interface ImageResource<T> {
    /**
     * Frees what the resource holds; it is not shown after this.
     */
    void recycle();
}
