/*
 * Accumulates today's foreground time and stores the total through Config. ForegroundMonitor
 * callbacks drive it: onForeground stamps lastActiveTime and starts a five-second tick, each tick
 * and the final onBackground add the time since the previous stamp, and onBackground stops the
 * tick. The total and the day's start time reset when the app version changes, checked once per
 * process, or when the day changes.
 */
package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.utils.configs.VersionConfig;

public class AppUsageTracker implements ForegroundMonitor.ForegroundListener {
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; its Handler binds to that thread's Looper, so
         * that thread must have one.
         */
        private static AppUsageTracker INSTANCE = new AppUsageTracker();
    }

    public static AppUsageTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Handler handler;
    private long lastActiveTime;
    private final long tickIntervalMs;
    private boolean dayChecked;

    private AppUsageTracker() {
        handler = new Handler();
        tickIntervalMs = 5000;
        dayChecked = false;
    }

    @Override
    public void onForeground(Activity activity) {
        lastActiveTime = System.currentTimeMillis();
        handler.post(tickRunnable);
    }

    @Override
    public void onBackground(long bgTimeMs) {
        recordUsage(bgTimeMs);
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        
    }

    @Override
    public void onActivityPaused(Activity activity) { }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            recordUsage(System.currentTimeMillis());
            handler.postDelayed(tickRunnable, tickIntervalMs);
        }
    };

    public void recordUsage(long timeMs) {
        // Example: a stamp of 10000 and a tick at 15000 add 5000 ms; a non-positive delta only
        // re-stamps and skips the rollover check.
        long delta = timeMs - lastActiveTime;
        if (delta <= 0) {
            lastActiveTime = timeMs;
            return;
        }
        // Rollover runs before the read so a new day starts from zero, and the whole delta, even a
        // part before midnight, is credited to the new day.
        checkDayRollover(timeMs);
        long useTime = Config.getInstance().getLong(Config.ConfigIndex.Conf_Today_Use_Time_New_New);
        useTime += delta;
        Config.getInstance().setLong(Config.ConfigIndex.Conf_Today_Use_Time_New_New, useTime);
        lastActiveTime = timeMs;
    }

    public long getTodayUseTime() {
        checkDayRollover(System.currentTimeMillis());
        return Config.getInstance().getLong(Config.ConfigIndex.Conf_Today_Use_Time_New_New);
    }

    public long getTodayFirstLaunchTime() {
        return Config.getInstance().getLong(Config.ConfigIndex.Conf_Today_First_LauchTime_New_New);
    }

    // 版本变化或跨天时重置当日使用时长
    public void checkDayRollover(long currentTimeMs) {
        long lastTimeMs = Config.getInstance().getLong(Config.ConfigIndex.Conf_Today_First_LauchTime_New_New);
        boolean reset = false;
        // dayChecked limits the version comparison to the first call; later calls only compare
        // days.
        if (!dayChecked) {
            dayChecked = true;
            String vc = VersionConfig.getInstance().getString(
                    VersionConfig.ConfigIndex.Conf_Cur_Version);
            String cur = DeviceUtils.getAppVersion(MainGlobals.getContext());
            if (!TextUtils.isEmpty(cur) && !cur.equalsIgnoreCase(vc)) {
                reset = true;
                VersionConfig.getInstance().setString(
                        VersionConfig.ConfigIndex.Conf_Cur_Version, cur);
            }
        }
        if (!reset) {
            // The stored first-launch time marks the counted day; if now falls on another day,
            // both values restart from now.
            reset = !DeviceUtils.isSameDay(lastTimeMs, currentTimeMs);
        }
        if (reset) {
            Config.getInstance().setLong(Config.ConfigIndex.Conf_Today_First_LauchTime_New_New, currentTimeMs);
            Config.getInstance().setLong(Config.ConfigIndex.Conf_Today_Use_Time_New_New, 0L);
        }
    }
}
