/*
 * Shows a "pull to refresh" tip once a delay read from cloud config has passed since the last
 * scheduling. A single shared instance owns one Timer; each scheduling cancels the previous one,
 * and the timer thread hands the firing back to a Handler. That Handler sets the shown flag and
 * calls the registered listener. reset stops the timer and drops the listener.
 */
package com.evrovan.toptennews.newslist;

import android.os.Handler;

import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshTipTimer {

    private TimerTask timerTask;

    private Timer timer;

    private RefreshTipListener refreshTipListener;

    /**
     * Created along with the singleton, so it is bound to the looper of the thread that first
     * calls getInstance, and the flag and listener calls run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Cleared on each scheduling and on reset, and set only when the delay has run out.
     */
    private boolean tipShown;

    private static class SingletonHolder {
        private static RefreshTipTimer instance = new RefreshTipTimer();
    }

    public static RefreshTipTimer getInstance() {
        return SingletonHolder.instance;
    }

    public void setRefreshTipListener(RefreshTipListener listener) {
        refreshTipListener = listener;
    }

    /**
     * Restarts the countdown: any pending task and timer are cancelled first so at most one tip is
     * pending.
     */
    public void scheduleRefreshTip() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        tipShown = false;

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so the flag update and listener call are
                // posted to the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipShown = true;
                        if (refreshTipListener != null) {
                            refreshTipListener.onRefreshTip();
                        }
                    }
                });
            }
        };

        // The config value is in seconds; for example 30 gives a delay of 30000 ms.
        timer.schedule(timerTask, CloudConfigs.getInt(CloudConfigIndex.REFRESH_TIP_DURATION) * 1000);
    }

    public boolean isRefreshTipShown() {
        return tipShown;
    }

    /**
     * Stops any pending tip and clears the flag and listener; a listener has to be set again after
     * this.
     */
    public void reset() {
        cancelTimers();
        tipShown = false;
        refreshTipListener = null;
    }

    /**
     * Sets timer to null after cancelling it, because a cancelled Timer cannot schedule new tasks.
     */
    private void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public interface RefreshTipListener {
        void onRefreshTip();
    }

    private RefreshTipTimer() {}
}
