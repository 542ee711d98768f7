/*
 * Process-wide executor with a single worker thread, so submitted tasks run one at a time in
 * submission order.
 */
package com.evrovan.toptennews.deadlink;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static volatile BackgroundExecutor instance;

    private Executor executor;

    /**
     * Double-checked lazy creation. The volatile field lets the unsynchronised first check see a
     * fully built instance.
     */
    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    private BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
