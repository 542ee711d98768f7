package com.taltevel.common.imagecache.target;

import android.view.View;

/**
 * An image target backed by a view, whose size and layout a load can wait for.
 */
public interface ImageTargetView extends ImageTarget {
    View getView();
}
