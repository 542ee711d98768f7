/*
 * Relays push events from the push service to the host app. handleAction dispatches on the intent
 * action: a notification click is handled before anything else, while the other actions run only
 * while push is enabled, and when it is disabled the service stops itself. Message, bind and click
 * events are repackaged into new intents scoped to this app's package and delivered by sendIntent,
 * which starts the app's PushReceiveService when it is declared and falls back to a broadcast
 * otherwise. Incoming messages pass a check in MessageIdManager first, and a click also
 * acknowledges to each listed push app and then opens its URL or launches the app.
 */
package com.evrovan.udp.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrovan.udp.push.db.MessageIdManager;
import com.evrovan.udp.push.notification.SGNotificationManager;
import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.evrovan.udp.push.util.PushSDKUtil;
import com.evrovan.udp.push.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SGPushMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleAction(this, intent);
        LogUtil.log("TAG", "SGPushMessageService onStartCommand:" + intent);
		// Returns the default start mode from Service; all work is done synchronously in
		// handleAction on the main thread.
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleAction(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		try {
			String action = intent.getAction();

			// Clicks are handled before the enabled check, so a notification shown earlier still
			// works after push is turned off; the service then stops itself in the next step.
			if ("com.evrovan.pushservice.action.notification.CLICK".equals(action)) {
				handleCommonMsgClick(context, intent);
			}
			if (!Utils.isPushEnabled(context)) {
				stopSelf();
			} else if ("com.evrovan.pushservice.action.notification.SHOW".equals(action)) {
				handleNotificationShow(context, intent);
			} else if ("com.evrovan.pushservice.action.message.RECEIVE".equals(action)) {
				handlePayloadMsgReceive(context, intent);
			} else if ("com.evrovan.pushservice.action.bind.RECEIVE".equals(action)) {
				handlePushBind(context, intent);
			} else if ("com.evrovan.pushservice.action.pushstate.conn".equals(action)) {
				sendPushState(context,true);
			}else if("com.evrovan.pushservice.action.pushstate.unconn".equals(action)){
                sendPushState(context,false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts the connected or disconnected state with no package set, so it reaches every
	 * registered receiver for these actions.
	 */
	private void sendPushState(Context context,boolean isLive) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		if(isLive){
			intent.setAction("com.evrovan.pushservice.action.pushstate.conn");
		}else {
			intent.setAction("com.evrovan.pushservice.action.pushstate.unconn");
		}

		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, so older releases send without it; it
		// lets receivers in apps that are in the stopped state get the broadcast.
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		context.sendBroadcast(intent);
	}

	private void handlePushBind(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag1"));
		// Records the SDK version and a computed priority before saving the client id; a null
		// extras Bundle below throws, and handleAction catches it.
		PreferencesUtil.setSdkVersion(context, "4.0");
		PreferencesUtil.setPriority(context, PushSDKUtil.calculatePriority(context));

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag2"));
		Bundle extras = intent.getExtras();
		String clientId = extras.getString("clientid");
		PreferencesUtil.saveClientId(context, clientId);

		String msg = extras.getString("msg");
		Intent pushToIntent = new Intent("com.evrovan.pushservice.action.bind.RECEIVE");
		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag3"));
		pushToIntent.setPackage(context.getPackageName());

		pushToIntent.putExtra("clientid", clientId);
		pushToIntent.putExtra("msg", msg);

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag4"));
		if (Build.VERSION.SDK_INT >= 12) {
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag5"));
			pushToIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPushBind()-tag6"));
		sendIntent(context, pushToIntent);
	}

	private void handlePayloadMsgReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag1"));
		Bundle extras = intent.getExtras();
		String payload = extras.getString("payload");
		String messageId = extras.getString("message_id");
		String sendTimes = extras.getString("send_times");
		// shouldProcess decides from the message id and send count whether to forward; when it
		// returns false the message is dropped with no delivery at all.
		if (MessageIdManager.getInstance(this).shouldProcess(messageId,sendTimes)) {
			String appId = extras.getString("app_id");
			Intent pushToIntent = new Intent("com.evrovan.pushservice.action.message.RECEIVE");
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag2"));
			pushToIntent.setPackage(context.getPackageName());

			pushToIntent.putExtra("payload", payload);
			pushToIntent.putExtra("app_id", appId);
			// send_times is read only for the check above and is not passed on to the app.
			pushToIntent.putExtra("message_id", messageId);

			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag3"));
			if (Build.VERSION.SDK_INT >= 12) {
				LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag4"));
				pushToIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag5"));
			sendIntent(context, pushToIntent);
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealPayloadMsgReceive()-tag6"));
		}
	}

	private void handleNotificationShow(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		// Notifications are shown only when the display setting is on; otherwise the SHOW request
		// has no effect.
		boolean isNoticeDisplay = PreferencesUtil.isNotiDisplay(context);
		if (isNoticeDisplay) {
			SGNotificationManager.getInstance().showNotification(context, intent);
			SGNotificationManager.getInstance().updateNotifications();
		}
	}

	private void handleCommonMsgClick(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag1"));
		String appId = intent.getStringExtra("app_id");
		String messageId = intent.getStringExtra("message_id");
		String notiId = intent.getStringExtra("message_key");
		String url = intent.getStringExtra("url");
		String payload = intent.getStringExtra("payload");
		String title = intent.getStringExtra("title");
		String text = intent.getStringExtra("text");

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag2"));
		// The click is forwarded to the host app with the message fields and icon URL; message_key
		// is not forwarded but is used below to cancel the notification.
		Intent pushToIntent = new Intent("com.evrovan.pushservice.action.message.CLICK");
		pushToIntent.setPackage(context.getPackageName());
		pushToIntent.putExtra("message_id", messageId);
		pushToIntent.putExtra("app_id", appId);
		pushToIntent.putExtra("payload", payload);
		pushToIntent.putExtra("url", url);
		pushToIntent.putExtra("title", title);
		pushToIntent.putExtra("text", text);
		pushToIntent.putExtra("icon_url", intent.getStringExtra("icon_url"));

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag3"));
		if (Build.VERSION.SDK_INT >= 12) {
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag4"));
			pushToIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag5"));
		sendIntent(context, pushToIntent);

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag6"));
		// The acknowledgement goes to PushService in every package returned by getPushAppPackages,
		// one explicit start per package, reusing the same intent with a new component each time.
		Intent ackIntent = new Intent("com.evrovan.pushservice.action.notification.CLICK_ACK");
		ackIntent.putExtra("app_id", appId);
		ackIntent.putExtra("message_id", messageId);

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag7"));
		ArrayList<String> list = Utils.getPushAppPackages(context);
		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag8"));
		if (list != null) {
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag9"));
			for (int i = 0; i < list.size(); i++) {
				LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag10"));
				ackIntent.setComponent(new ComponentName(list.get(i), PushService.class.getName()));
				context.startService(ackIntent);
			}
			LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag11"));
		}

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag12"));
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels with the package name as tag and message_key parsed as the id; a missing or
		// non-numeric key throws here, which skips the URL and launch steps because handleAction
		// catches it.
		notificationManager.cancel(context.getPackageName(), Integer.parseInt(notiId));

		LogUtil.writeLog(this, LogUtil.formatMessage(2, "SGPushMessageService.dealCommonMsgClick()-tag13"));
		if (!TextUtils.isEmpty(url)) {
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				url = "http://" + url;
			}
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			// NEW_TASK is needed because the activity is started from a service context, not from
			// an activity.
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(viewIntent, 1);
			// The view activity is started only when some activity resolves it, so an unhandled
			// URL opens nothing.
			if (infos != null && infos.size() > 0) {
				context.startActivity(viewIntent);
			}
		} else {
			launchAppIfNeeded(context);
		}
	}

	// Opens the app only when it has neither a PushReceiveService nor a click receiver of its own
	private void launchAppIfNeeded(Context context){
		boolean launch = true;
		// getServiceInfo throws when the service is not declared, so reaching the next line means
		// it exists and no launch is needed.
		try{
			context.getPackageManager().getServiceInfo(new ComponentName(context.getPackageName(),context.getPackageName()+".push.PushReceiveService"),PackageManager.GET_META_DATA);
			launch = false;
		}catch (Exception e){

		}
		if (launch){
			Intent mIntent = new Intent("com.evrovan.pushservice.action.message.CLICK");
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(mIntent,0);
			boolean hasReceiver = false;
			if (resolveInfos != null && resolveInfos.size() > 0){
				for(ResolveInfo resolveInfo : resolveInfos){
					// Only a receiver in this app's own package counts; receivers for the same
					// action in other apps do not prevent the launch.
					if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)){
						hasReceiver = true;
						break;
					}
				}
			}
			if (!hasReceiver){
				// The launch intent is null for an app with no launcher activity, in which case
				// nothing is opened.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (intent != null){
					context.startActivity(intent);
				}
			}
		}
	}
	private void sendIntent(Context context, Intent intent) {
		if (intent == null || context == null) {
			return;
		}

		// Intents without a package are broadcast unchanged; every intent built in this class sets
		// a package, so those take the service path.
		if (intent.getPackage() == null) {
			LogUtil.writeLog(context, "SGPushMessageService.sendIntent.1");
			context.sendBroadcast(intent);
		} else {
			try {
				LogUtil.writeLog(context, "SGPushMessageService.sendIntent.2");
				// Throws when the target package has no PushReceiveService; fall back to a broadcast then
				context.getPackageManager().getServiceInfo(new ComponentName(intent.getPackage(), intent.getPackage() + ".push.PushReceiveService"), PackageManager.GET_META_DATA);
				LogUtil.writeLog(context, "SGPushMessageService.sendIntent.3");
				// setClassName takes the package from context, which matches here because every
				// caller sets the intent's package to context.getPackageName().
				intent.setClassName(context, intent.getPackage() + ".push.PushReceiveService");
				context.startService(intent);
			} catch (Exception e) {
				LogUtil.writeLog(context, "SGPushMessageService.sendIntent.4");
				context.sendBroadcast(intent);
			}
		}
	}
}
