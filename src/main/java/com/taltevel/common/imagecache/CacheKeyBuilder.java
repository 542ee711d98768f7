/*
 * Builds memory-cache keys from a request's url, its resolved size when resizing is on, and its
 * postprocessor name. Different sizes or postprocessing of one url therefore get separate keys.
 * The two-argument form reuses one static builder, so it is for the UI thread only.
 */
package com.taltevel.common.imagecache;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.taltevel.common.imagecache.target.ImageTarget;

public class CacheKeyBuilder {
    /**
     * Shared by every call of the two-argument generateKey. It carries nothing between calls
     * because it is emptied after each one.
     */
    static
    @SuppressWarnings("FieldCanBeLocal")
    final StringBuilder sBuilder = new StringBuilder();


    @UiThread
    public static String generateKey(
            @Nullable ImageTarget target,
            ImageRequest2 request) {
        String key = generateKey(target, request, sBuilder);
        // Emptied only after toString, so the returned key is intact and the next call starts from
        // an empty builder.
        sBuilder.setLength(0);
        return key;
    }

    public static String generateKey(
            @Nullable ImageTarget target,
            ImageRequest2 request,
            StringBuilder builder) {
        // A null url is appended as the text "null" by String.valueOf.
        builder.append(String.valueOf(request.mUrl));
        // Resize options.
        if (request.resizeEnabled) {
            int width = ImageSizes.resolveWidth(target, request);
            int height = ImageSizes.resolveHeight(target, request);
            // For example, url "a.png" at 200 by 100 with a postprocessor named "blur" gives
            // "a.png_200x100_blur". If either size is not positive, the size part is left out.
            if (width > 0 && height > 0) {
                builder.append("_").append(width).append("x").append(height);
            }
        }
        if (request.postprocessor != null) {
            builder.append("_").append(request.postprocessor.getName());
        }
        return builder.toString();
    }

}
