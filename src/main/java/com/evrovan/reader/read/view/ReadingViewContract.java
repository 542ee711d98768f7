/*
 * Callbacks the reader presenter uses to reach its screen: orientation, full screen, status bar
 * and quit.
 */
package com.evrovan.reader.read.view;

import com.evrovan.commonlib.base.BaseActivity;

public interface ReadingViewContract {

    BaseActivity getActivity();

    void onScreenOrientationChange(boolean isLandscape);

    void enterFullScreen();

    void refreshStatusBar();

    void onQuit();
}
