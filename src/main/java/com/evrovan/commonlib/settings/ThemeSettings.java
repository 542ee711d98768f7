package com.evrovan.commonlib.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Night mode and screen brightness, kept in the preferences "theme_settings" so that every screen
 * reads them on resume (BaseActivity's night mask).
 */
public class ThemeSettings {

    private static final String PREFS = "theme_settings";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_BRIGHTNESS = "brightness";
    /**
     * The reader's MAX_BRIGHTNESS: at this value or above the night mask adds no shade.
     */
    private static final int DEFAULT_BRIGHTNESS = 179;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isNightMode(Context context) {
        return prefs(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    public static void setNightMode(Context context, boolean nightMode) {
        prefs(context).edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    public static int getBrightness(Context context) {
        return prefs(context).getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public static void setBrightness(Context context, int brightness) {
        prefs(context).edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }
}
