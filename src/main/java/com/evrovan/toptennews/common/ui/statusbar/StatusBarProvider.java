package com.evrovan.toptennews.common.ui.statusbar;

/** An activity that tells the colour and offsets of its status bar. */
public interface StatusBarProvider {
    int getColor();

    int getStatusBarOffset();

    int getTitleBarOffset();
}
