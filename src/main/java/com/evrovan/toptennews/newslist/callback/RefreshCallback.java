/*
 * Declares a single no-argument callback, onRefresh, for refresh notifications.
 */
package com.evrovan.toptennews.newslist.callback;

public interface RefreshCallback {
    void onRefresh();
}
