package com.evrovan.udp.push.statistics;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evrovan.udp.push.common.CommonInfo;
import com.evrovan.udp.push.connection.ConnectionManager;
import com.evrovan.udp.push.util.PreferencesUtil;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Location (LBS) collection that the server or the app switches on: while on, the device's last known location
 * goes to the server every 30 minutes as a message of the app (model collect_map_lbs).
 */
public class LbsManager {
    private static final long INTERVAL_MINUTES = 30;
    private static final LbsManager instance = new LbsManager();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private Context context;
    private ScheduledFuture<?> task;
    private boolean enabled = true;

    public static LbsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start() {
        if (context == null || !enabled || task != null) {
            return;
        }
        PreferencesUtil.setMapSdkState(context, true);
        task = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                report();
            }
        }, 0, INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** Stops the collection; clear also records it as off. */
    public synchronized void stop(boolean clear) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (clear && context != null) {
            PreferencesUtil.setMapSdkState(context, false);
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop(false);
        }
    }

    private void report() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                JSONObject data = new JSONObject().put("model", "collect_map_lbs")
                        .put("lat", location.getLatitude()).put("lng", location.getLongitude())
                        .put("accuracy", location.getAccuracy()).put("time", location.getTime());
                ConnectionManager.getInstance(context).sendMessageToServer(CommonInfo.getInstance().getAppId(), data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
