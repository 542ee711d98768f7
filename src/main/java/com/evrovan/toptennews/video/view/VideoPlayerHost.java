/*
 * Declares what a page hosting the player provides: window setup, view creation, a loading
 * indicator, the video presenter, binding of named views, a page mode and its activity.
 */
package com.evrovan.toptennews.video.view;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.video.impl.VideoPresenter;

public interface VideoPlayerHost {
    public void setupWindow();

    public void initViews();

    public void showLoadingView();

    public void hideLoadingView();

    public VideoPresenter getVideoViewHelper();

    public void bindView(String name, View userView);

    public void setPageMode(int newMode);

    public Activity getActivity();
}
