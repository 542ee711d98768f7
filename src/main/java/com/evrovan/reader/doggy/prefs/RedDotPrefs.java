package com.evrovan.reader.doggy.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.reader.doggy.SampleApplication;

/**
 * Red-dot flags of the navigation tabs, by key: the flag, when it was written, the interval (days) before it
 * shows again, and whether it was last shown.
 */
public class RedDotPrefs {

    private static SharedPreferences prefs() {
        return SampleApplication.getInstance().getSharedPreferences("reader_red_dot_prefs", Context.MODE_PRIVATE);
    }

    public static void saveFlag(String key, boolean flag) {
        prefs().edit().putBoolean("flag_" + key, flag).apply();
    }

    public static int getIntervalTime(String key, int defaultValue) {
        return prefs().getInt("interval_" + key, defaultValue);
    }

    public static long getWriteTime(String key, long defaultValue) {
        return prefs().getLong("write_time_" + key, defaultValue);
    }

    public static void setWriteTime(String key, long time) {
        prefs().edit().putLong("write_time_" + key, time).apply();
    }

    public static void setLastStatus(String key, boolean shown) {
        prefs().edit().putBoolean("last_status_" + key, shown).apply();
    }
}
