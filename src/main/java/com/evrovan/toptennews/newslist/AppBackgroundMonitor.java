/*
 * Detects whether the app stayed in the background longer than a timeout, using a timestamp
 * persisted in Config. onPause stores the current time; onResume compares the stored time with
 * now, calls the listener when the gap exceeds timeoutMillis, then stores now again. setListener
 * must run first, or nothing fires.
 */
package com.evrovan.toptennews.newslist;

import com.evrovan.toptennews.utils.configs.Config;

public class AppBackgroundMonitor {
    private long timeoutMillis;
    private BackgroundTimeoutListener listener;

    private static class InstanceHolder {
        private static AppBackgroundMonitor instance = new AppBackgroundMonitor();
    }

    public static AppBackgroundMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void onResume() {
        long bgTime = Config.getInstance().getLong(Config.ConfigIndex.Conf_App_Background_Time);
        // Before setListener runs, timeoutMillis is 0, so any positive gap counts as a timeout
        // once a listener exists.
        if ((System.currentTimeMillis() - bgTime) > timeoutMillis && listener != null) {
            listener.onBackgroundTimeout();
        }
        // Restamping here means the next resume measures from this resume if no pause is recorded
        // in between.
        Config.getInstance().putLong(Config.ConfigIndex.Conf_App_Background_Time, System.currentTimeMillis());
    }

    public void onPause() {
        Config.getInstance().putLong(Config.ConfigIndex.Conf_App_Background_Time, System.currentTimeMillis());
    }

    public void setListener(BackgroundTimeoutListener l, long timeout) {
        listener = l;
        timeoutMillis = timeout;
    }

    public interface BackgroundTimeoutListener {
        void onBackgroundTimeout();
    }
}
