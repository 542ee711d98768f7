package com.evrovan.udp.push.statistics;

import android.content.Context;

import com.evrovan.udp.push.common.CommonInfo;
import com.evrovan.udp.push.connection.ConnectionManager;
import com.evrovan.udp.push.util.PreferencesUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Active reports that the server switches on (command active_start): while on, the push service reports its
 * own app active now and then every hour.
 */
public class ActiveManager {
    private static final long INTERVAL_MINUTES = 60;
    private static ActiveManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;
    private boolean enabled = true;

    private ActiveManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ActiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveManager(context);
        }
        return instance;
    }

    public synchronized void onStart() {
        PreferencesUtil.setActiveEnable(context, true);
        if (!enabled || task != null) {
            return;
        }
        task = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                CommonInfo info = CommonInfo.getInstance();
                ConnectionManager.getInstance(context).sendActive(info.getAppId(), info.getAppKey(), context.getPackageName());
            }
        }, 0, INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** Stops the reports; clear also switches them off in the settings. */
    public synchronized void stop(boolean clear) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (clear) {
            PreferencesUtil.setActiveEnable(context, false);
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop(false);
        }
    }
}
