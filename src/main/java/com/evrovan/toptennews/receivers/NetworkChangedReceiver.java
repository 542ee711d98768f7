package com.evrovan.toptennews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.toptennews.common.model.network.NetworkStateModel;

import org.greenrobot.eventbus.EventBus;

/** Posts a NetworkChangeEvent on EventBus each time the connectivity changes. */
public class NetworkChangedReceiver extends BroadcastReceiver {
    public static class NetworkChangeEvent {
        public final boolean isConnected;
        /** ConnectivityManager.TYPE_*, or -1 without a network. */
        public final int networkType;

        public NetworkChangeEvent(boolean isConnected, int networkType) {
            this.isConnected = isConnected;
            this.networkType = networkType;
        }
    }

    public static void register(Context context) {
        context.registerReceiver(new NetworkChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        NetworkStateModel.getInstance().setEnabled(connected);
        EventBus.getDefault().post(new NetworkChangeEvent(connected, connected ? info.getType() : -1));
    }
}
