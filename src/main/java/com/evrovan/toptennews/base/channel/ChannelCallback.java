/*
 * Contract for a channel host: start and stop hooks, a refresh call, and access to its category
 * manager.
 */
package com.evrovan.toptennews.base.channel;

import com.evrovan.toptennews.category.CategoryManager;

public interface ChannelCallback {
    void onStart2();

    void onStop2();

    CategoryManager getCategory();

    void refresh();
}
