/*
 * Tracks app sessions for analytics from activity lifecycle calls on one shared instance. onStart
 * opens a session only after the previous one was closed: it reports any stored hide heartbeat and
 * the open event, records launch times in Config, and may restart the main tab after long
 * idleness. onStop closes the session, and the sessionClosed and started flags keep opens and
 * closes paired. Separate hooks time how long the news list stays visible and record which kind of
 * activity came before it.
 */
package com.evrovan.toptennews.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;

import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.configs.Config;

import java.util.Date;

public class AppSessionTracker {

    public static volatile boolean enabled = false;
    private Date startDate = null;
    private boolean reactiveFlag = true;
    private boolean started = false;
    private boolean firstStart = true;
    private PingbackExport.ActivityType currentActivityType = PingbackExport.ActivityType.Unkown;
    private long mainTabStartTime;
    ClipboardManager.OnPrimaryClipChangedListener clipListener = null;
    private boolean sessionClosed = true;

    private boolean skipNextStart = false;
    private int pageCount = 0;
    private Handler mHandler;

    private static class SingletonHolder {
        private static AppSessionTracker instance = new AppSessionTracker();
    }

    private AppSessionTracker() {
        firstStart = true;
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance.
        mHandler = new Handler();
    }

    public static AppSessionTracker getInstance() {
        return SingletonHolder.instance;
    }

    public void onStart(Activity activity) {
        // A session opens only once per close. skipNextStart suppresses one open and is cleared at
        // the end of every call either way.
        if (sessionClosed && !skipNextStart) {
            sessionClosed = false;
            startDate = new Date();
            long now = System.currentTimeMillis();
            long timestamp = Config.getInstance().getLong(Config.ConfigIndex.Conf_AppHeartBeat);
            // A nonzero heartbeat means an earlier hide was stored but not yet reported. Its
            // duration is measured from the stored launch time, and the heartbeat is zeroed so it
            // is sent only once.
            if (timestamp != 0) {
                PingbackExport.pingAppLastHide(
                        timestamp,
                        timestamp - Config.getInstance().getLong(Config.ConfigIndex.Conf_AppLaunch_Time));
                Config.getInstance().putLong(Config.ConfigIndex.Conf_AppHeartBeat, 0L);
            }
            PingbackExport.pingAppOpen(pageCount, firstStart);
            LogRequest.recordLaunch();

            Config.getInstance().putLong(Config.ConfigIndex.Conf_AppLaunch_Time, now);
            started = true;

            // Stored in seconds; for example, a now of 5,000,999 ms is stored as 5000.
            Config.getInstance().putLong(Config.ConfigIndex.Conf_Latest_Open_Timestamp, now / 1000);

            // Reopen the main tab when the app was idle longer than the configured interval
            long reactiveInterval = CloudConfigs.getLong(CloudConfigIndex.REACTIVIE_INTERVAL) * 1000L;
            // The cloud value is in seconds: an interval of 1800 becomes 1,800,000 ms, so the main
            // tab is restarted when more than 30 minutes have passed since the recorded init time.
            // The init time is recorded again so the next check measures from now.
            if (now - AppInitializer.getInitTime() > reactiveInterval) {
                if (activity != null) {
                    AppInitializer.recordInitTime();
                    PingbackExport.pingReactiveApp();

                    Intent intent = new Intent(activity, MainTabActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("reactive", true);
                    activity.startActivity(intent);
                }
            }

            firstStart = false;
        }

        skipNextStart = false;
    }

    public void onStop(Activity activity) {
        // Closes the session only if one was opened and the activity check passes, so a stray stop
        // cannot report a second hide for the same session.
        if (started && DeviceUtils.isActivityInForeground(activity)) {
            sessionClosed = true;
            started = false;
            if (startDate != null) {
                Date backgroundTime = new Date();
                long duration = backgroundTime.getTime() - startDate.getTime();
                Config.getInstance().putLong(Config.ConfigIndex.Conf_AppHeartBeat, 0L);
                PingbackExport.pingAppHide(pageCount);
                LogRequest.recordTerminate();
                AppInitializer.recordInitTime();
            }
            pageCount = 0;
        }
    }

    public void onMainTabPaused(Activity activity) {
        if (MainTabActivity.class.isInstance(activity)) {
            // Stay time in whole seconds; for example, 90,500 ms becomes 90.
            long stayTime = (new Date().getTime() - mainTabStartTime) / 1000;
            PingbackExport.pingLeaveNewsList((int) stayTime);
        }
    }

    public void onActivityStart(Activity activity) {
        if (MainTabActivity.class.isInstance(activity)) {
            mainTabStartTime = new Date().getTime();
            // Sent before updateActivityType runs, so it carries the type of the previously
            // started activity, such as Detail_Activity when returning from a detail page.
            PingbackExport.pingEnterNewsList(currentActivityType);
        }

        updateActivityType(activity);
    }

    private void updateActivityType(Activity activity) {
        currentActivityType = PingbackExport.ActivityType.Unkown;
        if (activity != null) {
            if (DetailActivity.class.isInstance(activity)) {
                currentActivityType = PingbackExport.ActivityType.Detail_Activity;
            }
        }
    }

    public void setReactiveEnabled(boolean flag) {
        this.reactiveFlag = flag;
        // Also sets firstStart, so when flag is true the next opened session is reported as a
        // first start.
        this.firstStart = flag;
    }
}
