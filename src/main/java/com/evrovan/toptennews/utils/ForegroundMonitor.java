/*
 * Infers whether the app is in the foreground from activity resume and pause calls, and notifies
 * registered listeners. A pause does not end the foreground at once: it posts a task 500 ms later
 * that reports background only if no resume arrived in the meantime. Switching between activities
 * therefore raises no background or foreground events. All callbacks run on the Handler of the
 * thread that first calls getInstance.
 */
package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class ForegroundMonitor {
    public static final String TAG = ForegroundMonitor.class.getName();
    private boolean foreground = false;
    private boolean paused = true;
    private final Handler handler = new Handler();
    private Runnable pendingBackgroundTask;
    /**
     * A HashSet, so adding the same listener twice has no effect, and notification order is
     * unspecified.
     */
    private Set<ForegroundListener> listeners = new HashSet<>();

    public static ForegroundMonitor getInstance() {
        return SingletonHolder.instance;
    }

    private ForegroundMonitor() {
    }

    private static class SingletonHolder {
        private static ForegroundMonitor instance = new ForegroundMonitor();
    }

    public void addListener(ForegroundListener l) {
        listeners.add(l);
    }

    public void onActivityResumed(Activity activity) {
        paused = false;
        // onForeground fires only on the transition from background, while onActivityResumed
        // reaches listeners on every resume.
        boolean wasBackground = !foreground;
        foreground = true;
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        try {
            // An exception from a listener is swallowed but ends the loop, so listeners after it
            // are not notified of this event.
            for (ForegroundListener l : listeners) {
                if (l != null)
                    l.onActivityResumed(activity);
            }
        } catch (Exception e) {
        }

        if (wasBackground) {
            if (listeners != null) {
                try {
                    for (ForegroundListener l : listeners) {
                        if (l != null)
                            l.onForeground(activity);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        paused = true;

        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }

        try {
            for (ForegroundListener l : listeners) {
                if (l != null)
                    l.onActivityPaused(activity);
            }
        } catch (Exception e) {
        }

        // Captured now so onBackground receives the pause time rather than the time the delay
        // expired.
        final long pausedAt = System.currentTimeMillis();
        // Report background only if no activity resumed within the delay
        pendingBackgroundTask = new Runnable() {
            @Override
            public void run() {
                // Example: a pause at t followed by a resume at t+200 ms removes this task. If
                // nothing resumes by t+500, paused is still true, so background is reported once
                // and foreground turns false.
                if (foreground && paused) {
                    foreground = false;

                    if (listeners != null) {
                        try {
                            for (ForegroundListener l : listeners) {
                                if (l != null)
                                    l.onBackground(pausedAt);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
        handler.postDelayed(pendingBackgroundTask, 500);
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(long pausedAt);

        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);
    }
}
