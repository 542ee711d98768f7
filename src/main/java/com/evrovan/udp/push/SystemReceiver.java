/*
 * Starts push again on system events and unbinds push for removed packages. Boot completion,
 * screen unlock and connectivity changes each call PushManager.startPush with the same two false
 * flags. A package removal passes the removed package name, read from the intent data URI, to
 * PushManager.unbindPush.
 */
package com.evrovan.udp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.evrovan.udp.push.util.LogUtil;

public class SystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                PushManager.startPush(context,false,false);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                PushManager.startPush(context,false,false);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                PushManager.startPush(context,false,false);
            }else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
                Uri packageUri = intent.getData();
                // Package broadcasts carry a data URI of the form package:name, so the
                // scheme-specific part is the bare package name.
                String packageName = packageUri.getSchemeSpecificPart();
                PushManager.unbindPush(context,packageName);
            }
        } catch (Exception e) {
            // Exceptions, including a removal broadcast without data, are written to both logs
            // instead of escaping onReceive.
            LogUtil.writeLog(context, LogUtil.formatMessage(0, LogUtil.getStackTraceString(e)));
            LogUtil.writeErrorLog(context, LogUtil.formatMessage(0, LogUtil.getStackTraceString(e)));
        }
    }
}
