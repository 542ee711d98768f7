/*
 * Single callback signalling that an image load has started, before any result.
 */
package com.taltevel.common.imagecache;

public interface StartListener {
    public void onStart();
}
