/*
 * Wrapper over android.util.Log that adds the current thread id to each message; w, d and e take
 * their tag from the caller's class.
 */
package com.evrovan.commonlib.log;

import android.util.Log;

public class Logger {

    /**
     * Strips the package from the class name of the frame at depth, so a.b.MainActivity becomes
     * MainActivity, and gives an empty tag when depth is out of range; w, d and e pass 4, which
     * relies on them calling this directly.
     */
    private static String getCallerTag(int depth) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        String tag = "";
        if (depth >= 0 && depth < elements.length) {
            tag = elements[depth].getClassName();
            int pos = tag.lastIndexOf('.');
            if (pos != -1) {
                tag = tag.substring(pos + 1);
            }
        }
        return tag;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, tag + "-Acme-Thread-" + Thread.currentThread().getId() + ":" + msg);
    }

    public static void w(String msg) {
        Log.w(getCallerTag(4), "-Acme-Thread-" + Thread.currentThread().getId() + ":" + msg);
    }

    public static void d(String msg) {
        Log.d(getCallerTag(4), "-Acme-Thread-" + Thread.currentThread().getId() + ":" + msg);
    }

    public static void e(String msg) {
        Log.e(getCallerTag(4), "-Acme-Thread-" + Thread.currentThread().getId() + ":" + msg);
    }
}
