package com.taltevel.common.imagecache;

import com.taltevel.common.imagecache.target.ImageTarget;

/**
 * Resolves the target width and height for an image request.
 * Priority: explicit request size > target view size > 0 (no resize).
 */
public class ImageSizes {
    /**
     * A positive explicit width wins; a zero or negative one falls back to the target's width, or
     * 0 with no target.
     */
    public static int resolveWidth(ImageTarget target, ImageRequest2 request) {
        if (request.targetWidth > 0) {
            return request.targetWidth;
        }
        if (target != null) {
            return target.getWidth();
        } else {
            return 0;
        }
    }

    /**
     * Same priority as resolveWidth, applied to height.
     */
    public static int resolveHeight(ImageTarget target, ImageRequest2 request) {
        if (request.targetHeight > 0) {
            return request.targetHeight;
        }
        if (target != null) {
            return target.getHeight();
        } else {
            return 0;
        }
    }
}
