package com.evrovan.toptennews.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.evrovan.toptennews.base.level.LevelStore;
import com.evrovan.toptennews.category.VideoTipController;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.media.MediaReceiver;
import com.evrovan.toptennews.pingbackbridge.PingbackFacade;
import com.evrovan.toptennews.receivers.NetworkChangedReceiver;
import com.evrovan.toptennews.utils.AppInfo2;
import com.evrovan.toptennews.utils.AppUsageTracker;
import com.evrovan.toptennews.utils.ForegroundMonitor;

/**
 * Starts the news module inside the host application: the host calls init2 once, in its main
 * process, with the settings built by AppConfigBuilder.
 */
public class AppInitializer {
    /** Location of the device, when the host knows it; null until then. */
    public static class InitParams {
        public double latitude;
        public double longitude;
        public String city;
        public int code;
        public long time;
    }

    public static boolean debug;
    public static boolean enableAds;
    public static boolean enableCrashReport;
    public static boolean enableDiskCache;
    public static boolean enableStatistics;
    public static boolean enableUpdate;
    /** Colour resource of the selected channel tab; 0 keeps the tab bar's own colour. */
    public static int fontMode;

    private static InitParams params;
    private static long initTime;

    public static void init2(AppConfigBuilder config) {
        Context context = config.context;
        MainGlobals.setContext(context);
        enableAds = config.enableAds;
        enableCrashReport = config.enableCrashReport;
        enableDiskCache = config.enableDiskCache;
        enableStatistics = config.enableStatistics;
        enableUpdate = config.enableUpdate;
        recordInitTime();

        SkinManager.initialize();
        AppInfo2.init();
        AppInfo2.setAppId(config.appId);
        CloudConfigs.init();
        PingbackFacade.getInstance().init(MainGlobals.getContext());
        MediaReceiver.create();
        VideoTipController.getInstance().init();
        ForegroundMonitor.getInstance().addListener(AppUsageTracker.getInstance());
        NetworkChangedReceiver.register(MainGlobals.getContext());
        MainGlobals.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LevelStore.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
                LevelStore.setPrevLevel(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static InitParams getParams() {
        return params;
    }

    public static void setParams(InitParams initParams) {
        params = initParams;
    }

    public static long getInitTime() {
        return initTime;
    }

    public static void recordInitTime() {
        initTime = System.currentTimeMillis();
    }
}
