/*
 * Schedules a one-shot tip for the video category after a configured interval has passed since the
 * user last switched to it. init must run first: it creates a main-thread Handler and reads the
 * interval. Until then scheduleTip, cancelTip, recordSwitchTime and notifyVideoSwitched do
 * nothing. scheduleTip reloads the last switch time from Config and posts tipRunnable, which
 * either calls the TipCallback or reposts itself for the remaining time. recordSwitchTime persists
 * a new time and restarts that wait, and disable stops it.
 */
package com.evrovan.toptennews.category;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.utils.configs.Config;

public class VideoTipController {

    private Handler mHandler;

    private boolean initialized = false;

    private long tipIntervalMillis;
    private long lastSwitchTime;

    private boolean tipActive;

    private OnTipDismissListener dismissListener;
    private TipCallback tipCallback;

    public interface TipCallback {
        /**
         * @return Whether the tip was shown
         */
        boolean showTip();
    }
    public interface OnTipDismissListener {
        void onDismissed();
    }

    public static VideoTipController getInstance() {
        return InstanceHolder.instance;
    }

    private VideoTipController() {
        // -1 until scheduleTip loads the persisted value or recordSwitchTime sets it.
        lastSwitchTime = -1;
    }

    public void setTipCallback(TipCallback tipCallback) {
        this.tipCallback = tipCallback;
    }

    public void setDismissListener(OnTipDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The flag is kept even before init, so a later recordSwitchTime still honours it.
     */
    public void setTipActive(boolean active) {
        this.tipActive = active;
        if (tipActive) {
            scheduleTip();
        } else {
            cancelTip();
        }
    }

    private final Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with an interval of 60000 ms, a last switch at 1000 and now at 31000, 30000
            // ms have passed, so it reposts with a 30000 ms delay. Once the tip is shown it does
            // not repost, so the next tip waits for another schedule.
            if (initialized && tipActive && CloudConfigs.getBoolean(CloudConfigIndex.ShowVideoTip)) {
                long now = System.currentTimeMillis();
                if (now - lastSwitchTime >= tipIntervalMillis) {
                    if (tipCallback != null) {
                        tipCallback.showTip();
                    }
                } else {
                    mHandler.postDelayed(tipRunnable, tipIntervalMillis - (now - lastSwitchTime));
                }
            }
        }
    };

    public void scheduleTip() {
        if (initialized) {
            lastSwitchTime = Config.getInstance().getLong(Config.ConfigIndex.Conf_Last_Switch_Video);
            mHandler.removeCallbacks(tipRunnable);
            mHandler.post(tipRunnable);
        }
    }

    public void cancelTip() {
        if (initialized) {
            mHandler.removeCallbacks(tipRunnable);
        }
    }

    public void recordSwitchTime() {
        if (initialized) {
            lastSwitchTime = System.currentTimeMillis();
            Config.getInstance().setLong(Config.ConfigIndex.Conf_Last_Switch_Video, lastSwitchTime);
            mHandler.removeCallbacks(tipRunnable);
            if (tipActive) {
                mHandler.post(tipRunnable);
            }
        }
    }

    public void notifyVideoSwitched() {
        if (initialized) {
            recordSwitchTime();
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    }

    public void init() {
        mHandler = new Handler(Looper.getMainLooper());
        // The cloud value is in seconds, and multiplying by a long literal keeps large values from
        // overflowing int; for example, 300 gives 300000.
        tipIntervalMillis = CloudConfigs.getInt(CloudConfigIndex.VideoTipInterval) * 1000l;
        initialized = true;
    }

    public void disable() {
        initialized = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(tipRunnable);
        }
    }

    private static class InstanceHolder {
        private static VideoTipController instance = new VideoTipController();
    }
}
