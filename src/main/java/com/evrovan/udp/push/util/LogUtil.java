package com.evrovan.udp.push.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.udp.push.common.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push SDK's log: logcat in debug builds; the common log and the error log go to files in the app's
 * private storage while their upload flags (server commands commlog_* and errolog_*) are on.
 */
public class LogUtil {
    private static final String[] LEVELS = {"E", "W", "I", "D"};

    public static void log(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void printInfo(String info) {
        Log.i("PushSDK", info);
    }

    /** One log line: time, level (0 error, 1 warning, 2 info, 3 debug) and message. */
    public static String formatMessage(int level, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return time + " " + LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))] + " " + msg;
    }

    public static String formatLog(int level, String msg) {
        return formatMessage(level, msg);
    }

    public static String buildLog(int level, String msg) {
        return formatMessage(level, msg);
    }

    public static void saveLog(Context context, String line) {
        writeLog(context, line);
    }

    public static void writeLog(Context context, String line) {
        debug("PushSDK", line);
        if (context != null && PreferencesUtil.isCommlogUploadFlag(context)) {
            append(context, "push_common.log", line);
        }
    }

    public static void writeErrorLog(Context context, String line) {
        if (context != null && PreferencesUtil.isErrologUploadFlag(context)) {
            append(context, "push_error.log", line);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The state of the push service of this app, for the "temp" method. */
    public static String getLogInfo(Context context) {
        return "package=" + context.getPackageName()
                + ",client_id=" + PreferencesUtil.getClientId(context)
                + ",sdk_version=" + PreferencesUtil.getSDKVersion(context)
                + ",enabled=" + Utils.isPushEnabled(context)
                + ",connected_service=" + Utils.getConnectedService(context)
                + ",last_connect_time=" + PreferencesUtil.getLastConnectTime(context);
    }

    private static synchronized void append(Context context, String name, String line) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name), true)) {
            writer.write(line + "\n");
        } catch (Exception e) {
            debug("PushSDK", "log write failed: " + e);
        }
    }
}
