/*
 * Drives the activity when a video switches between portrait and landscape for a VideoPlayerHost.
 * showSystemBars saves the window brightness and requests sensor landscape;
 * setOrientationLock(false) requests portrait, while true restores brightness and relays out as
 * portrait without asking for rotation. onConfigurationChanged reacts once per real orientation
 * change, tracked in the orientation field, restoring brightness on portrait and reinitialising
 * host views on landscape before relaying out. setFullScreen toggles keep-screen-on.
 */
package com.evrovan.toptennews.video.impl;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.screen.BrightnessUtil;
import com.evrovan.toptennews.video.view.IVideoActivity;
import com.evrovan.toptennews.video.view.VideoPlayerHost;

public class VideoOrientationHandler implements IVideoActivity {
    private static final String TAG = VideoOrientationHandler.class.getSimpleName();
    /**
     * Starts undefined so the first portrait or landscape configuration counts as a change and is
     * handled.
     */
    protected int orientation = Configuration.ORIENTATION_UNDEFINED;
    private final VideoPlayerHost host;
    private float originalBrightness = 0.0f;
    /**
     * Guards restoring, so brightness is only written back after a successful read.
     */
    private boolean hasSavedBrightness = false;

    public VideoOrientationHandler(VideoPlayerHost host) {
        this.host = host;
    }

    @Override
    public void showSystemBars() {
        Logger.d(TAG, "start request Landspace");
        try {
            originalBrightness = host.getActivity().getWindow().getAttributes().screenBrightness;
            hasSavedBrightness = true;
        } catch (Exception e) {
            hasSavedBrightness = false;
        }
        // Sensor landscape allows either landscape direction.
        host.getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void setOrientationLock(boolean lock) {
        Logger.d(TAG, "start request Portrait");
        // lock true relays out as portrait immediately; false only asks for portrait and leaves
        // the rest to onConfigurationChanged.
        if (lock) {
            host.hideLoadingView();
            if (hasSavedBrightness) {
                BrightnessUtil.setBrightness(host.getActivity(), originalBrightness);
            }
            host.getVideoViewHelper().updateLayout(Configuration.ORIENTATION_PORTRAIT, false);
        } else {
            host.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void hideSystemBars() {
        host.showLoadingView();
        host.getVideoViewHelper().updateLayout(Configuration.ORIENTATION_PORTRAIT, true);
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            // The screen stays on while full screen and may sleep again after leaving it.
            host.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            host.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            // Configuration changes that keep the same orientation are ignored.
            if (newConfig.orientation != getOrientation()) {
                setOrientation(newConfig.orientation);
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Logger.d(TAG, "start to portrait");
                    host.hideLoadingView();
                    if (hasSavedBrightness) {
                        BrightnessUtil.setBrightness(host.getActivity(), originalBrightness);
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Logger.d(TAG, "start to landspace");
                    host.initViews();
                }
                // Runs for any new orientation, including one that is neither portrait nor
                // landscape.
                host.getVideoViewHelper().updateLayout(newConfig.orientation, false);
                Logger.d(TAG, " after onOrientationChanged");
            }
        }
    }

    private int getOrientation() {
        return this.orientation;
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setupWindow() {
        host.setupWindow();
    }

    @Override
    public void refreshLayout() {
        // Passes the cached value, which is still undefined before the first configuration change.
        host.setPageMode(getOrientation());
    }
}
