package com.evrovan.udp.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.udp.push.SGPushMessageService;
import com.evrovan.udp.push.db.MessageIdManager;
import com.evrovan.udp.push.util.PreferencesUtil;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Shows a notification message (its data: title, text, url, icon_url) under the app's package as tag and the
 * message key as id; a click goes to SGPushMessageService as notification.CLICK with the message's extras.
 * At most MAX_SHOWN of them stay up: the oldest go first.
 */
public class SGNotificationManager {
    private static final int MAX_SHOWN = 5;
    private static final SGNotificationManager instance = new SGNotificationManager();

    private final LinkedList<Integer> shown = new LinkedList<Integer>();
    private NotificationManager notificationManager;
    private String tag;

    public static SGNotificationManager getInstance() {
        return instance;
    }

    public synchronized void showNotification(Context context, Intent intent) {
        String messageKey = intent.getStringExtra("message_key");
        if (TextUtils.isEmpty(messageKey)
                || !MessageIdManager.getInstance(context).shouldProcess(intent.getStringExtra("message_id"), intent.getStringExtra("send_times"))) {
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(intent.getStringExtra("data"));
        } catch (Exception e) {
            data = new JSONObject();
        }
        String title = data.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        String text = data.optString("text");
        int id = Integer.parseInt(messageKey);

        Intent click = new Intent("com.evrovan.pushservice.action.notification.CLICK");
        click.setClassName(context, SGPushMessageService.class.getName());
        click.putExtra("app_id", intent.getStringExtra("app_id"));
        click.putExtra("message_id", intent.getStringExtra("message_id"));
        click.putExtra("message_key", messageKey);
        click.putExtra("payload", intent.getStringExtra("payload"));
        click.putExtra("url", data.optString("url"));
        click.putExtra("title", title);
        click.putExtra("text", text);
        click.putExtra("icon_url", data.optString("icon_url"));

        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        int defaults = (PreferencesUtil.isNotiRing(context) ? Notification.DEFAULT_SOUND : 0)
                | (PreferencesUtil.isNotiVibrate(context) ? Notification.DEFAULT_VIBRATE : 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        tag = context.getPackageName();
        notificationManager.notify(tag, id, notification);
        shown.remove(Integer.valueOf(id));
        shown.add(id);
    }

    /** Takes down the oldest notifications beyond MAX_SHOWN. */
    public synchronized void updateNotifications() {
        while (shown.size() > MAX_SHOWN) {
            notificationManager.cancel(tag, shown.removeFirst());
        }
    }
}
