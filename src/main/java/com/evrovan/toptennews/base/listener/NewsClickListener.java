/*
 * Called when a news item view is long-pressed, with that view and its news info.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsClickListener {
    void onItemLongClick(View view, OneNewsInfo oneNewsInfo);
}
