package pelmelix.ipc;

import android.util.Log;

/**
 * Logs an exception that was caught and survived, with its stack trace.
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("ExceptionReporter", "caught", throwable);
    }
}
