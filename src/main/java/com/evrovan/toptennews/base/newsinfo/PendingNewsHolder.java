/*
 * Passes one news item through a static slot: takePendingNewsInfo returns it and clears the slot,
 * so a second take yields null.
 */
package com.evrovan.toptennews.base.newsinfo;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class PendingNewsHolder {
    private static OneNewsInfo pendingNewsInfo;

    public static void setPendingNewsInfo(OneNewsInfo info) {
        pendingNewsInfo = info;
    }

    public static OneNewsInfo takePendingNewsInfo() {
        OneNewsInfo info = pendingNewsInfo;
        pendingNewsInfo = null;
        return info;
    }
}
