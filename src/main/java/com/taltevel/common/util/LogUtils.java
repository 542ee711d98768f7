package com.taltevel.common.util;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
