package com.evrovan.toptennews.common.model.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Work that runs off the main thread with the params given to its constructor; its result, or
 * its cancellation, is handed back on the main thread.
 */
public abstract class BackgroundTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Object params;
    private volatile boolean cancelled;

    protected BackgroundTask(Object params) {
        this.params = params;
    }

    protected abstract Object doInBackground(Object params) throws InterruptedException;

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled(Object result) {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the task on the executor; then, on the main thread, its callback and whenDone. */
    public void execute(Executor executor, final Runnable whenDone) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = doInBackground(params);
                } catch (InterruptedException e) {
                    cancelled = true;
                }
                final Object finalResult = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled(finalResult);
                        } else {
                            onPostExecute(finalResult);
                        }
                        if (whenDone != null) {
                            whenDone.run();
                        }
                    }
                });
            }
        });
    }
}
