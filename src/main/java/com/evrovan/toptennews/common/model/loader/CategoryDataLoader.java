package com.evrovan.toptennews.common.model.loader;

import com.evrovan.toptennews.common.model.task.BackgroundTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the category loading tasks one after another off the main thread and tells the caller,
 * on the main thread, when one has finished.
 */
public class CategoryDataLoader {
    public interface LoadCallback {
        /** loaded is false when the task was cancelled. */
        void onLoaded(boolean loaded);
    }

    private static final CategoryDataLoader INSTANCE = new CategoryDataLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CategoryDataLoader getInstance() {
        return INSTANCE;
    }

    public void load(final BackgroundTask task, final LoadCallback callback) {
        task.execute(executor, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(!task.isCancelled());
                }
            }
        });
    }
}
