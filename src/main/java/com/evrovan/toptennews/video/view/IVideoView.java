/*
 * Declares the video view that ties a player, a rendering surface and a controller view together
 * and follows lifecycle events. It switches the loading indicator, the controller, full-screen and
 * lock modes, shows player errors, updates its size and resets its view.
 */
package com.evrovan.toptennews.video.view;

import com.evrovan.toptennews.lifecycle.LifecycleListener;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public interface IVideoView extends LifecycleListener {
    public void setPlayer(IVideoPlayer player);

    public void setControllerVisible(boolean visible);

    public void showLoadingView();

    public void hideLoadingView();

    public void setFullScreenMode(boolean fullScreenMode);

    public void setLockMode(boolean lockMode);

    public boolean isFullScreen();

    public boolean isControllerShowing();

    public void hideControllerView();

    public void showPlayerError();

    public void enterFullScreenMode();

    public void exitFullScreenMode();

    public VideoRenderer getSurfaceView();

    public IPlayerControllerView getControllerView();

    public void resetView();

    public void updateSize(int width, int height);

    public void onDestroy();

    public void onPause();

    public void onResume();

    public void onStart();

    public void onStop();

}
