package com.taltevel.common.imagecache.drawable;

public class ScalingUtils {

    /**
     * How an image is fitted into its bounds.
     */
    public enum ScaleType {
        /** Stretched to fill the bounds exactly. */
        FIT_XY
    }
}
