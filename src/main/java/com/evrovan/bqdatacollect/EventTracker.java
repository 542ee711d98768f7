/*
 * Serves as the entry point that the app calls from activity callbacks and for events. Each record
 * method builds a log line through the LogUploader singleton. It either queues the line to a
 * per-type cache file (onEvent, recordValue, recordSync) or posts it at once
 * (recordAccumulatedEvent and session types). Several methods also forward the event to
 * MobclickAgent after init. onStart and onStop keep a started-activity count under lock to detect
 * foreground and background, and flush all cache files when the count returns to zero.
 */
package com.evrovan.bqdatacollect;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 事件追踪
 */
public class EventTracker {

	/**
	 * Counts onStart calls that have not yet been matched by onStop; it is read and changed only
	 * while holding lock.
	 */
	private static int sessionCount = 0;
	public static Object lock = new Object();
	private static List<Activity> activities = new LinkedList<Activity>();

	public static void addActivity(Activity act) {
		activities.add(act);
	}

	public static void onStart() {
		synchronized (lock) {
			// Post-increment compares the old value, so onForeground fires only on the 0 to 1
			// transition.
			if ((sessionCount++) == 0) {
				if (BQAnalytics.getSessionListener() != null) {
					BQAnalytics.getSessionListener().onForeground();
				}
			}
		}
		// Every start, not only the first, posts a "type=active" line; this happens outside the
		// lock.
		reportSession(1);
	}

	public static void onStop() {
		synchronized (lock) {
			// Pre-decrement compares the new value, so the flush happens on the 1 to 0 transition
			// and comes before onBackground.
			if ((--sessionCount) == 0) {
				LogUploader.getInstance(BQAnalytics.getApplicationContext()).flushAll();
			}
			if (sessionCount == 0) {
				if (BQAnalytics.getSessionListener() != null) {
					BQAnalytics.getSessionListener().onBackground();
				}
			}
		}
	}

	public static void removeActivity(Activity act) {
		if (activities.contains(act)) {
			activities.remove(act);
		}
		// Each removal also posts a "type=active" line.
		reportSession(1);
	}

	public static void onResume(Context context) {
		if (BQAnalytics.initialized)
			MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		if (BQAnalytics.initialized)
			MobclickAgent.onPause(context);
	}

	/**
	 * 上报session的数据
	 */
	private static void reportSession(int typeValue) {
		if (isReady()) {
			LogUploader.getInstance(BQAnalytics.getApplicationContext()).logTypeEvent(typeValue);
		}
	}

	/**
	 * 异步模式可以多次发射
	 * 
	 * @param eventKey
	 *            事件的key
	 */
	public static void recordEvent(String eventKey) {
		// MobclickAgent gets this key twice: once with value "1" through onEvent, and once more
		// below without a value.
		onEvent(eventKey, "1");
		if (BQAnalytics.initialized)
			MobclickAgent.onEvent(BQAnalytics.getApplicationContext(), eventKey);
	}

	/***
	 * 只有key,value的
	 */
	public static void onEvent(String eventKey, String value) {
		if (isReady()) {
			// Appended to the type-1 cache file on the log executor.
			LogUploader.getInstance(BQAnalytics.getApplicationContext()).logEvent(eventKey, value, 1);
			if (BQAnalytics.initialized)
				MobclickAgent.onEvent(BQAnalytics.getApplicationContext(), eventKey, value);
		}
	}

	public static void recordEventCount(String eventKey) {
		recordAccumulatedEvent(eventKey, "1");
		if (BQAnalytics.initialized)
			MobclickAgent.onEvent(BQAnalytics.getApplicationContext(), eventKey);
	}

	/***
	 * 有key,value的 在线发送
	 */
	public static void recordAccumulatedEvent(String key, String value) {
		if (isReady()) {
			// Posted right away; if the post throws, the line is kept in the type-1 cache file
			// instead.
			LogUploader.getInstance(BQAnalytics.getApplicationContext()).sendOnline(key, value, 1);
			if (BQAnalytics.initialized)
				MobclickAgent.onEvent(BQAnalytics.getApplicationContext(), key, value);
		}
	}

	public static void recordValue(String key, String value) {
		if (isReady()) {
			// Goes to the type-2 cache file, whose upload appends the aggregated params to the URL
			// and sends the raw file as the body.
			LogUploader.getInstance(BQAnalytics.getApplicationContext()).logEvent(key, value, 2);
		}
	}

	/**
	 * 立即触发所有的缓存发送
	 */
	public static void flushLogs() {
		// Each type is only scheduled when NetworkUtils.canUpload allows it.
		LogUploader.getInstance(BQAnalytics.getApplicationContext()).flushAll();
	}

	// 同步的实现
	static void recordSync(String key, String value) {
		if (isReady()) {
			// Writes on the caller's thread, so the caller waits for the file write.
			LogUploader.getInstance(BQAnalytics.getApplicationContext()).logAndWrite(key, value, 1);
		}
	}

	private static boolean isReady() {
		// Before init the key is null, so the first operand is false and getApplicationContext,
		// which would throw, is never reached.
		return !BQAnalytics.isAppKeyEmpty() && (BQAnalytics.getApplicationContext() != null);
	}

	public static void reportCrash() {
		// Posts "type=passive".
		reportSession(2);
	}
}
