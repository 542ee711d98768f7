package com.taltevel.common.util;

import android.content.res.Resources;

public class DisplayUtil {

    /**
     * The largest side of a bitmap that is drawn in one piece (the usual GL texture limit).
     */
    public static int getMaxBitmapSize() {
        return 4096;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
