/*
 * Process-wide singleton that runs submitted tasks one at a time, in submission order, on a single
 * background thread.
 */
package com.evrovan.toptennews.common.model.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor {

    /**
     * Kept volatile so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile SerialExecutor instance;
    private final ExecutorService executor;

    public static SerialExecutor getInstance() {
        if (instance == null) {
            synchronized (SerialExecutor.class) {
                if (instance == null) {
                    instance = new SerialExecutor();
                }
            }
        }
        return instance;
    }

    private SerialExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
