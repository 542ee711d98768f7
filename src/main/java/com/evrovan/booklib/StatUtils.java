/*
 * Stores timestamps in a private preferences file and sends analytics events through EventTracker.
 * saveLaunchTime records the current time under launchKey. reportLaunchInterval compares that
 * stored time with now to decide whether to send a launch event.
 */
package com.evrovan.booklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.NotificationUtils;

import java.net.URLEncoder;

public class StatUtils {

    private static final String PREF_NAME = "sp_time";
    public static void saveTimestamp(Context context, String key, long time) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putLong(key, time);
        NotificationUtils.applyEditor(editor);
    }
    public static long loadTimestamp(Context context, String key, long defaultTime) {
        return context.getSharedPreferences(PREF_NAME, 0).getLong(key, defaultTime);
    }
    /**
     * Serves both as the preferences key and as the event name sent on launch.
     */
    public static final String launchKey = "js_100_5_1";
    public static void saveLaunchTime(Context context) {
        saveTimestamp(context, launchKey, System.currentTimeMillis());
    }
    /**
     * Does not save the new time itself, so saveLaunchTime must be called elsewhere for the next
     * interval to be measured.
     */
    public static void reportLaunchInterval(Context context) {
        long currentTime = System.currentTimeMillis();
        // With no stored time the default is now, so the interval is 0 and no event is sent.
        long lastTime = loadTimestamp(context, launchKey, currentTime);

        Logger.e("start:" + currentTime);
        Logger.e("close:" + lastTime);
        Logger.e("两次启动间隔" + String.valueOf((currentTime - lastTime) / 1000) + "s");

        // The threshold is one minute: a gap of 90000 ms exceeds 60000 and records the event,
        // while a gap of 30000 does not.
        if (currentTime - lastTime > 1000 * 60) {
            Logger.e("发送启动log");
            EventTracker.recordEvent(launchKey);
        }
    }

    public static void reportEvent(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Events with an empty key or value are dropped; the one-argument encode uses the
            // platform default charset.
            EventTracker.recordAccumulatedEvent(key, URLEncoder.encode(value));
        }
    }
}
