/*
 * Stand-in for Umeng push's log helper (com.umeng.message.common.UmLog), which the served push 4.2.0 does not hold.
 * It writes to Android's log.
 */
package com.umeng.message.common;

import android.util.Log;

public final class UmLog {

    private UmLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
