/*
 * Callbacks that report item insertions, removals and updates, refresh completion and page-load
 * status, each keyed by a list ID.
 */
package com.evrovan.toptennews.base.callback;

public interface NewsListener {

    void onItemInserted(int position, String listID);

    void onItemRemoved(int position, String listID);

    void onItemUpdated(int position, boolean isRemoveKids, long timeStamp, String listID);

    void onRefreshFinished();

    void onPageLoaded(int status, String listID);
}
