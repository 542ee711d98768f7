package com.evrovan.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon shade and full screen for the app's screens.
 */
public class ScreenUtils {

    private static int statusBarHeight = -1;

    /**
     * Reads the status bar height once, for later getStatusBarHeight calls.
     */
    public static void init(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) {
            init(context);
        }
        return statusBarHeight;
    }

    /**
     * Paints the status bar; null paints it white, the colour behind the light status bar icons.
     */
    public static void setStatusBarColor(Activity activity, Integer color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color == null ? Color.WHITE : color);
    }

    /**
     * Dark icons, for a light status bar.
     */
    public static void setLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDarkStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity);
    }

    public static void setDarkMode(Activity activity) {
        setDarkStatusBar(activity);
    }

    /**
     * Lets the content run under a transparent status bar; a given view is moved down by the
     * status bar height so that it stays below it.
     */
    public static void setTransparentStatusBar(Activity activity, View belowStatusBar) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
        if (belowStatusBar != null) {
            belowStatusBar.setPadding(belowStatusBar.getPaddingLeft(),
                    belowStatusBar.getPaddingTop() + getStatusBarHeight(activity),
                    belowStatusBar.getPaddingRight(), belowStatusBar.getPaddingBottom());
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
