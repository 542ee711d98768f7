/*
 * Receives a news card's actions and page changes; a page change carries the index of the newly
 * shown news item.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsCardListener {
    void onDismiss();

    void onDislike();

    void onItemClick(View view, OneNewsInfo oneNewsInfo);

    void onLike();

    void onPageChanged(int newNewsIndex);

    void onReport();

    void onShare();
}
