package pelmelix.common.utils;

import android.util.Log;

/**
 * The SDK's log, written only while PELMELIXContext.setPELMELIXLogEnable(true) holds.
 */
public final class LogUtil {
    private static boolean enabled;

    private LogUtil() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
