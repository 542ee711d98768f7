package com.evrovan.toptennews.common.model.network;

import android.content.Context;

import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.network.NetworkUtils;

/** Whether the device has a network now; NetworkChangedReceiver keeps it up to date. */
public class NetworkStateModel {
    private static final NetworkStateModel INSTANCE = new NetworkStateModel();
    private Boolean connected;

    public static NetworkStateModel getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        if (connected == null) {
            Context context = MainGlobals.getContext();
            connected = context != null && NetworkUtils.isNetworkAvailable(context);
        }
        return connected;
    }

    public void setEnabled(boolean enabled) {
        connected = enabled;
    }
}
