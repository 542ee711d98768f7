/*
 * Static helpers over android.util.Log that prefix messages with the calling method's name, then
 * route every write through println. The single-argument d also adds the thread id and the
 * caller's simple class name.
 */
package com.evrovan.toptennews.common.log;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    public static final String TAG = "=SOGOU_LOG=";

    public Logger(){
    }

    public static void v(String tag, String message) {
        println(Log.VERBOSE, tag, message);
    }

    /**
     * Stack index 3 is taken as the frame that called d, past the stack-walk frames and d itself.
     * For a caller com.x.Feed.load on thread 12, the message ok logs as 12 Feed.load--ok under
     * TAG.
     */
    public static void d(String message) {
        String cn = Thread.currentThread().getStackTrace()[3].getClassName();
        int p = cn.lastIndexOf(".");
        if (p > -1) {
            cn = cn.substring(p + 1);
        }
        String mn = Thread.currentThread().getId() +
                " " + cn + "." + Thread.currentThread().getStackTrace()[3].getMethodName();
        println(Log.DEBUG, TAG, TextUtils.isEmpty(message) ? mn : (mn + "--" + message));
    }

    public static void d(String tag, String message) {
        String mn = Thread.currentThread().getStackTrace()[3].getMethodName();
        println(Log.DEBUG, tag, TextUtils.isEmpty(message) ? mn : (mn + "--" + message));
    }

    /**
     * Unlike d, the message is not checked here, so a null message is logged as the text null
     * after the method name.
     */
    public static void i(String tag, String message) {
        String mn = Thread.currentThread().getStackTrace()[3].getMethodName();
        println(Log.INFO, tag, mn + "--" + message);
    }

    public static int e(String tag, String message) {
        return println(Log.ERROR, tag, message);
    }

    public static int e(String tag, String message, Throwable t) {
        return println(Log.ERROR, tag, message + "\n" + getStackTraceString(t));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Returns 0 when the priority is filtered out, otherwise Log.println's result. A null or empty
     * message is written as an empty string.
     */
    public static int println(int priority, String tag, String message) {
        return !isLoggable(priority) ? 0 : Log.println(priority, tag, TextUtils.isEmpty(message) ? "" : message);

    }

    /**
     * Any priority at or above VERBOSE passes, so every standard Log level is written.
     */
    private static boolean isLoggable(int priority) {
        return priority >= Log.VERBOSE;
    }
}
