/*
 * Forwards broadcasts carrying the METHOD action to PushService by turning the same intent into an
 * explicit service start, and ignores all broadcasts while push is disabled.
 */
package com.evrovan.udp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.Utils;

public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context == null || intent == null || !Utils.isPushEnabled(context)) {
                return;
            }

            String intentAction = intent.getAction();
            if ("com.evrovan.pushservice.action.METHOD".equals(intentAction)) {
                intent.setClass(context, PushService.class);
                context.startService(intent);
            }
        } catch (Exception e) {
            // Failures go to both the normal and the error log instead of being rethrown, so
            // exceptions from forwarding do not escape onReceive.
            LogUtil.writeLog(context, LogUtil.formatMessage(0, LogUtil.getStackTraceString(e)));
            LogUtil.writeErrorLog(context, LogUtil.formatMessage(0, LogUtil.getStackTraceString(e)));
        }
    }
}
