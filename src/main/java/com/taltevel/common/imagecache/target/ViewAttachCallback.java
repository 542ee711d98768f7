/*
 * Receives a view's attach and detach changes, one call per change.
 */
package com.taltevel.common.imagecache.target;

public interface ViewAttachCallback {
    void onViewDetached();

    void onViewAttached();
}
