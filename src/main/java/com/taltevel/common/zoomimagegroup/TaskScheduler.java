package com.taltevel.common.zoomimagegroup;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs delayed tasks on one timer thread; each scheduled task gets a key to cancel it by.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Timer timer = new Timer("TaskScheduler", true);
    private final Map<String, TimerTask> tasks = new ConcurrentHashMap<>();
    private final AtomicLong nextKey = new AtomicLong();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public String schedule(final TimerTask task, long delayMillis) {
        final String key = String.valueOf(nextKey.incrementAndGet());
        tasks.put(key, task);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tasks.remove(key) != null) {
                    task.run();
                }
            }
        }, delayMillis);
        return key;
    }

    public void cancel(String key) {
        TimerTask task = tasks.remove(key);
        if (task != null) {
            task.cancel();
        }
    }
}
