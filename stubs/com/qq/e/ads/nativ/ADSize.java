/*
 * Stand-in for the Tencent ad SDK's ad size (com.qq.e.ads.nativ.ADSize); the SDK is not served by any registry.
 * A width and a height in pixels, or FULL_WIDTH / AUTO_HEIGHT, which the ad view takes as its layout size.
 */
package com.qq.e.ads.nativ;

import android.view.ViewGroup;

public class ADSize {

    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
