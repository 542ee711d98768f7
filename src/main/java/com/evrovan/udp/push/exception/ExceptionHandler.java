package com.evrovan.udp.push.exception;

import android.content.Context;

import com.evrovan.udp.push.util.LogUtil;

/** Writes an uncaught exception of the push service's process to the error log, then hands it on. */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler instance;

    private final Context context;
    private Thread.UncaughtExceptionHandler previous;
    private boolean inited;

    private ExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExceptionHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionHandler(context);
        }
        return instance;
    }

    public boolean isInited() {
        return inited;
    }

    public void init() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        inited = true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.writeErrorLog(context, LogUtil.formatMessage(0, LogUtil.getStackTraceString(throwable)));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
