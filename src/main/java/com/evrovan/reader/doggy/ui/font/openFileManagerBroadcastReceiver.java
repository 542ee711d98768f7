/*
 * Routes a broadcast to a FileManagerCallback according to which extra it carries. PATH (with its
 * ACTION int) goes to onPathActionRequested, RESOURCE goes to onResourceRequested, and SCAN goes
 * to onScanRequested.
 */
package com.evrovan.reader.doggy.ui.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.bqdatacollect.EventTracker;

public class openFileManagerBroadcastReceiver extends BroadcastReceiver {
    FileManagerCallback listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        EventTracker.reportCrash();
        Bundle data = intent.getExtras();
        // Keys are tested in the order PATH, RESOURCE, SCAN, so an intent carrying several of them
        // reaches only the first match; an intent with none of them triggers no callback.
        if (data.containsKey("PATH")) {
            // Bundle.getInt returns 0 when ACTION is absent.
            listener.onPathActionRequested(data.getString("PATH"),
                    data.getInt("ACTION"));
        } else if (data.containsKey("RESOURCE")) {
            listener.onResourceRequested(data.getString("RESOURCE"));
        } else if (data.containsKey("SCAN")) {
            listener.onScanRequested(data.getString("SCAN"));
        }
    }

    public interface FileManagerCallback {
        public void onScanRequested(String path);

        public void onResourceRequested(String resource);

        public void onPathActionRequested(String path, int action);
    }
}
