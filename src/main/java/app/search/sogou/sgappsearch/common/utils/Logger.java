/*
 * Thin wrappers over the platform log that append the current date and time to each message,
 * formatted with a short date and a long time in a fixed French-Canadian locale.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.util.Log;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Logger {

    public static void e(final String tag, final String logMessage) {
        // Errors are written twice: once at verbose level without the timestamp, then at error
        // level with it.
        Log.v(tag, logMessage);
        Log.e(tag, logMessage + " " +currentTimeString());
    }

    public static void v(final String tag, final String logMessage) {
        Log.v(tag, logMessage + " " + currentTimeString());
    }

    public static void d(final String tag, final String logMessage) {
        Log.d(tag, logMessage + " "+ currentTimeString());
    }

    private static String currentTimeString() {
        // A new formatter is built on each call.
        Calendar calObj = Calendar.getInstance();
        Date date = calObj.getTime();
        DateFormat dtObj = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.LONG, Locale.CANADA_FRENCH);
        return dtObj.format(date);
    }

}
