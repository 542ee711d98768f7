/*
 * Turns a JSON push payload into a system notification, passing each message id on at most once
 * within three days. handlePushMessage parses the payload with Gson, logs its receipt, and checks
 * the id against a map of id to first-seen time, stored as JSON in AppConfig. A new message goes
 * to loadIconAndShow, which may fetch an icon through a shared Volley queue before dispatchByType
 * picks a builder by message type. The icon travels through the largeIconBitmap field.
 * handlePushMessage is synchronized, but the Volley callbacks run later, outside that lock.
 */
package app.search.sogou.sgappsearch.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.PushMessage;
import app.search.sogou.sgappsearch.module.clean.CleanMemoryActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.reader.doggy.ui.activity.StoreBookDetailActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushNotifier {
	/**
	 * The instance is created eagerly, so getInstance only returns it.
	 */
	private static PushNotifier instance = new PushNotifier();
	/**
	 * Holds the icon for the message being dispatched. loadIconAndShow or its callbacks set it
	 * just before dispatchByType, and only showDocNotification reads it.
	 */
	private Bitmap largeIconBitmap;
	private RequestQueue requestQueue;

	private PushNotifier() {
	}

	public synchronized static PushNotifier getInstance() {
		return instance;
	}

	/**
	 * 处理推送来的消息，显示对应的notification
	 * 
	 * @param payload
	 *            推送消息的具体内容
	 */
	public synchronized void handlePushMessage(String payload) {
		// Null or empty payloads are dropped before any parsing or logging.
		if (TextUtils.isEmpty(payload)) {
			return;
		}
		// Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here; both
		// services that call this method catch it.
		PushMessage pushMessage = new Gson().fromJson(payload,
				PushMessage.class);
		// Gson returns null for a JSON null literal, so the steps after this check for a null
		// message.
		if (pushMessage != null) {
			EventLogger.logItemExpose(
					SGSearchApplication.getInstance2(),
					pushMessage.id, pushMessage.platform + "_receive");
		}
		// isNewMessage returns false for a null message, so a null message is neither shown nor
		// logged as skipped.
		if (isNewMessage(pushMessage)) {
			loadIconAndShow(pushMessage);
		} else if (pushMessage != null) {
			EventLogger.logItemShow(
					SGSearchApplication.getInstance2(),
					pushMessage.id, pushMessage.platform + "_skip");
		}

	}

	private boolean isNewMessage(PushMessage pushMessage) {
		boolean result = false;
		if (pushMessage == null) {
			return result;
		}
		// The map is stored as JSON text. An empty value is replaced with an empty map's JSON so
		// the parse below always has input.
		String storedString = AppConfig.getInstance().getPushIdMap();
		if (TextUtils.isEmpty(storedString)) {
			storedString = new Gson().toJson(new HashMap<Integer, Long>());
		}
		Map<Integer, Long> map = new Gson().fromJson(storedString,
				new TypeToken<Map<Integer, Long>>() {
				}.getType());
		// If the stored text is the JSON null literal, a fresh map holding only this id is saved
		// and the message counts as new.
		if (map == null) {
			map = new HashMap<Integer, Long>();
			map.put(pushMessage.id, System.currentTimeMillis());
			AppConfig.getInstance().setPushIdMap(
					new Gson().toJson(map));
			return true;
		}
		// 移除三天前记录的消息id
		Iterator<Map.Entry<Integer, Long>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Long time = iterator.next().getValue();
			// 3*24*60*60*1000 = 259,200,000 ms, which is three days and fits in an int. An id
			// first seen at time t is forgotten once now minus t is 72 hours plus 1 ms, and after
			// that it can be shown again.
			if (System.currentTimeMillis() - time > 3 * 24 * 60 * 60 * 1000) {
				iterator.remove();
			}
		}
		// A remembered id counts as a duplicate and keeps its original time, so repeats do not
		// extend its three-day window.
		if (map.containsKey(pushMessage.id)) {
			result = false;
		} else {
			map.put(pushMessage.id, System.currentTimeMillis());
			result = true;
		}
		// The map is saved in both branches, so entries pruned above leave storage even when the
		// message is a duplicate.
		AppConfig.getInstance().setPushIdMap(
				new Gson().toJson(map));
		return result;
	}

	private void loadIconAndShow(PushMessage pushMessage) {
		if (pushMessage != null) {
			Logger.v("pushreceiver", pushMessage.toString());
			// With no icon URL, the message is dispatched at once with no fetched bitmap.
			if (TextUtils.isEmpty(pushMessage.icon_url)) {
				largeIconBitmap = null;
				dispatchByType(pushMessage);
			} else {
				// One request queue is created on first use and shared by later icon fetches.
				if (requestQueue == null) {
					requestQueue = Volley
							.newRequestQueue(SGSearchApplication
									.getInstance2());
				}
				// Passing 0 for both maximum sizes makes Volley decode without downscaling, and
				// RGB_565 drops alpha. Both the success and error callbacks dispatch, so a failed
				// fetch still shows the notification, with the bundled icon for document messages.
				ImageRequest imageRequest = new ImageRequest(
						pushMessage.icon_url,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								// When several fetches are pending, each response overwrites the
								// shared field and then dispatches straight away, and the dispatch
								// reads the field synchronously.
								largeIconBitmap = response;
								dispatchByType(pushMessage);
							}
						}, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
						Bitmap.Config.RGB_565, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								largeIconBitmap = null;
								dispatchByType(pushMessage);
							}
						});
				requestQueue.add(imageRequest);
			}
		}
	}

	private void dispatchByType(PushMessage pushMessage) {
		// Types 1, 100, 3 and 4 each map to one builder. Any other type shows nothing, but the
		// display event below is still logged.
		if (pushMessage.type == 1) {
			showDocNotification(pushMessage);
		} else if (pushMessage.type == 100) {
			showCleanNotification(pushMessage);
		} else if (pushMessage.type == 3) {
			showFeedsNotification(pushMessage);
		} else if (pushMessage.type == 4) {
			showStoreNotification(pushMessage);
		}
		EventLogger.logItemClick(
				SGSearchApplication.getInstance2(),
				pushMessage.id, pushMessage.platform + "_display");
	}

	private void showDocNotification(PushMessage pushMessage) {
		Intent intent = new Intent();
		intent.setClass(SGSearchApplication.getInstance2(),
				DetailActivity.class);
		intent.putExtra("docid", pushMessage.docid);
		intent.putExtra(PushReceiveService.PUSH_MESSAGE_ID,
				pushMessage.id);
		intent.putExtra(
				PushReceiveService.PUSH_MESSAGE_PLATFORM,
				pushMessage.platform);

		// A fetched icon is rounded; without one, the bundled small launcher icon is decoded
		// instead.
		Bitmap largeIcon = largeIconBitmap == null ? BitmapFactory
				.decodeResource(SGSearchApplication.getInstance2()
						.getResources(), R.drawable.ic_launcher_small)
				: toRoundedBitmap(largeIconBitmap);
		showNotification(pushMessage.id, pushMessage.type, "示例应用",
				pushMessage.title, pushMessage.desc, largeIcon, intent);
	}

	/**
	 * This always passes the bundled icon, and showNotification then swaps in the shortcut icon
	 * for type 100.
	 */
	private void showCleanNotification(PushMessage pushMessage) {
		Intent intent = new Intent();
		intent.setClass(SGSearchApplication.getInstance2(),
				CleanMemoryActivity.class);
		intent.putExtra(PushReceiveService.PUSH_MESSAGE_ID,
				pushMessage.id);
		intent.putExtra(
				PushReceiveService.PUSH_MESSAGE_PLATFORM,
				pushMessage.platform);
		intent.setAction("app.search.sogou.sgappsearch.clean");
		Bitmap largeIcon = BitmapFactory.decodeResource(
				SGSearchApplication.getInstance2().getResources(),
				R.drawable.ic_launcher_small);
		showNotification(pushMessage.id, pushMessage.type, "示例应用",
				pushMessage.title, pushMessage.desc, largeIcon, intent);
	}

	private void showFeedsNotification(PushMessage pushMessage) {
		Intent intent = new Intent();
		intent.setClass(SGSearchApplication.getInstance2(),
				FeedsActivity.class);
		intent.putExtra(PushReceiveService.PUSH_MESSAGE_ID,
				pushMessage.id);
		intent.putExtra(
				PushReceiveService.PUSH_MESSAGE_PLATFORM,
				pushMessage.platform);
		intent.putExtra("feeds.url", pushMessage.url);
		Bitmap largeIcon = BitmapFactory.decodeResource(
				SGSearchApplication.getInstance2().getResources(),
				R.drawable.ic_launcher_small);

		showNotification(pushMessage.id, pushMessage.type, "示例应用",
				pushMessage.title, pushMessage.desc, largeIcon, intent);
	}

	/**
	 * Unlike the other types, this goes through showDetailNotification. That method sets no
	 * ticker, no auto-cancel and a fixed launcher icon, and it ignores the fetched bitmap.
	 */
	private void showStoreNotification(PushMessage pushMessage) {
		Intent intent = new Intent();
		intent.setClass(SGSearchApplication.getInstance2(),
				StoreBookDetailActivity.class);
		intent.putExtra(PushReceiveService.PUSH_MESSAGE_ID,
				pushMessage.id);
		intent.putExtra(
				PushReceiveService.PUSH_MESSAGE_PLATFORM,
				pushMessage.platform);
		intent.putExtra("bkey", pushMessage.bkey);

		showDetailNotification(intent, pushMessage);
	}

	private void showDetailNotification(Intent intent,
			PushMessage pushMessage) {
		if (pushMessage != null) {
			NotificationManager mNotifyMgr = (NotificationManager) SGSearchApplication
					.getInstance2().getSystemService(
							Context.NOTIFICATION_SERVICE);
			// API 21 and later get the small launcher icon; older versions get the full launcher
			// icon.
			int smallIcon = Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_launcher_small
					: R.drawable.ic_launcher;
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					SGSearchApplication.getInstance2());
			TaskStackBuilder stackBuilder = TaskStackBuilder
					.create(SGSearchApplication.getInstance2());
			// Back navigation from the opened screen follows DetailActivity's declared parent
			// stack, whichever activity the intent targets.
			stackBuilder.addParentStack(DetailActivity.class);
			stackBuilder.addNextIntent(intent);

			// The message id is the request code. Messages with different ids get separate
			// PendingIntents, and with FLAG_UPDATE_CURRENT a repeated id updates the extras of the
			// existing one.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(pushMessage.id,
							PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
			mBuilder.setSmallIcon(smallIcon);
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			RemoteViews views = new RemoteViews(SGSearchApplication
					.getInstance2().getPackageName(),
					getNotificationLayout());
			views.setTextViewText(R.id.title, pushMessage.title);
			views.setTextViewText(R.id.desc, pushMessage.desc);
			views.setImageViewResource(R.id.largeIcon,
					R.drawable.ic_launcher);
			Notification notification = mBuilder.build();
			// Setting contentView after build replaces the standard layout with the custom
			// RemoteViews.
			notification.contentView = views;
			mNotifyMgr.notify(pushMessage.id, notification);
		}
	}

	public void showNotification(int id, int type, String tickerText,
			String title, String desc, Bitmap largeIcon, Intent intent) {
		NotificationManager mNotifyMgr = (NotificationManager) SGSearchApplication
				.getInstance2().getSystemService(
						Context.NOTIFICATION_SERVICE);
		int smallIcon = Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_launcher_small
				: R.drawable.ic_launcher;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				SGSearchApplication.getInstance2());
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(SGSearchApplication.getInstance2());
		stackBuilder.addParentStack(DetailActivity.class);
		stackBuilder.addNextIntent(intent);

		// The request code is taken from id before type 100 reassigns id below, so the
		// PendingIntent still uses the message id.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setTicker(tickerText);
		mBuilder.setSmallIcon(smallIcon);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		RemoteViews views = new RemoteViews(SGSearchApplication
				.getInstance2().getPackageName(), getNotificationLayout());
		views.setTextViewText(R.id.title, title);
		views.setTextViewText(R.id.desc, desc);
		views.setImageViewBitmap(R.id.largeIcon, largeIcon);
		// Type 100 is posted under id 9999 instead of its message id, so each new clean
		// notification replaces the one before it. It is ongoing, so it cannot be swiped away, but
		// auto-cancel removes it when tapped.
		if (type == 100) {
			views.setViewVisibility(R.id.click_btn, View.VISIBLE);
			views.setTextViewText(R.id.click_btn, "立即清理");
			views.setImageViewResource(R.id.largeIcon,
					R.drawable.short_cut_icon);
			mBuilder.setOngoing(true);
			mBuilder.setAutoCancel(true);
			id = 9999;
		} else if (type == 1) {
			// click_btn is made visible only for types 100 and 1; other types keep the layout's
			// default visibility.
			views.setViewVisibility(R.id.click_btn, View.VISIBLE);
			views.setTextViewText(R.id.click_btn, "一键下载");
			mBuilder.setAutoCancel(true);
		} else if (type == 3) {
			mBuilder.setAutoCancel(true);
		}
		Notification notification = mBuilder.build();
		notification.contentView = views;
		mNotifyMgr.notify(id, notification);
	}

	/**
	 * Logs the device model and brand, then returns the single notification layout.
	 */
	private int getNotificationLayout() {
		Logger.v("devices", "device model:" + Build.MODEL);
		Logger.v("devices", "device brand:" + Build.BRAND);
		return R.layout.notification;
	}

	/**
	 * Returns a copy of the bitmap with corners rounded at a 20-pixel radius. If anything throws,
	 * including a null bitmap failing at getWidth, it returns the input unchanged.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Paint paint = new Paint();
			Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			Rect dst = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			RectF rectF = new RectF(dst);
			paint.setAntiAlias(true);
			// The result starts fully transparent, so pixels outside the rounded rectangle stay
			// clear.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, 20, 20, paint);

			// With SRC_IN, the source bitmap is kept only where the black rounded rectangle was
			// drawn, which masks it to rounded corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			return result;
		} catch (Exception e) {
			return bitmap;
		}
	}
}
