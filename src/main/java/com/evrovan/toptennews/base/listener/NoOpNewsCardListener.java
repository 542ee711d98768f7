/*
 * Implements every NewsCardListener method with an empty body, so a subclass overrides only the
 * events it needs and the rest are ignored.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class NoOpNewsCardListener implements NewsCardListener {
    @Override
    public void onItemClick(View view, OneNewsInfo info) {
    }

    @Override
    public void onLike() {
    }

    @Override
    public void onDislike() {
    }

    @Override
    public void onShare() {
    }

    @Override
    public void onReport() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPageChanged(int newNewsIndex) {
    }
}
