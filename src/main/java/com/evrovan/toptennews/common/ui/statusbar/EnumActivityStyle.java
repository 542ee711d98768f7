package com.evrovan.toptennews.common.ui.statusbar;

/** How an activity shows the status bar: coloured, or over a full-screen page. */
public enum EnumActivityStyle {
    status_bar_color,
    status_bar_color_full_screen
}
