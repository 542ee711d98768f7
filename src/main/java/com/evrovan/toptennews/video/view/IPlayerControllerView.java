/*
 * Declares the control layer drawn over the video: a visibility switch for each overlay, from the
 * play button, progress bar and title to the loading, error, mobile-data, lock, replay and network
 * tips, plus setters for time, buffer and title text. It also shows or hides the controls, enters
 * and leaves full screen, and takes the listeners that receive item, progress and control events.
 * The three nested enums give the play button look, the expand or contract mode button, and the
 * error kinds passed to showError.
 */
package com.evrovan.toptennews.video.view;

import android.content.Context;
import android.view.View;

public interface IPlayerControllerView {
    void setPlayButtonVisible(boolean visiable);

    void setProgressBarVisible(boolean visible);

    void setTitleVisible(boolean visible);

    void setBottomBarVisible(boolean visible);

    void setLoadingVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void setMobileTipVisible(boolean visible);

    void setShareVisible(boolean visible);

    void setModeButtonVisible(boolean visible);

    void setLockVisible(boolean visible);

    void setReplayVisible(boolean visible);

    void setNetworkTipVisible(boolean visible);

    void setTotalTime(int seconds);

    void setTitleText(String title);

    void setCurrentTime(int seconds);

    void setBufferPercent(int percent);

    void setMaxProgress(int duration);

    void setTipIndex(int index);

    public Context getContext();

    void hideControls();

    void addView(View view);

    void updatePlayButton();

    boolean isPlaying();

    boolean isLocked();

    void setVolumeRatio(float ratio);

    void setPlayButtonStyle(PlayButtonStyle style);

    void setViewModeButton(ViewModeButtonType viewModeButton);

    void setItemListener(PlayerActionListener playerActionListener);

    void setProgressListener(VideoStateListener videoStateListener);

    void showError(boolean visible, ErrorType errorType);

    void setControlListener(VideoControlsCallback callback);

    void showControls();

    boolean isShowing();

    void updateProgress(int curration, int position);

    boolean isFullScreenMode();

    void enterFullScreen();

    void exitFullScreen();

    void setUrlText(String urlText);

    void reset();

    public static enum PlayButtonStyle {
        Play, Pause
    }

    public static enum ViewModeButtonType {
        Expand, Contract
    }

    /**
     * NoError and NetworkMobile sit in the same enum as the failure kinds, so showError also
     * receives these two cases.
     */
    public static enum ErrorType {
        NoError, NetworkError, DataInvalid, MediaError, NetworkMobile
    }
}
