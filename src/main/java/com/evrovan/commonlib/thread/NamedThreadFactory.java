/*
 * Thread factory whose threads set their own Android scheduling priority before running the task.
 */
package com.evrovan.commonlib.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private final int priority;

    public NamedThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Set inside the new thread because Process.setThreadPriority(int) changes the
                    // calling thread; a failure is swallowed and the task still runs.
                    Process.setThreadPriority(priority);
                } catch (Throwable t) {
                }
                r.run();
            }
        };
        return new Thread(runnable);
    }
}
