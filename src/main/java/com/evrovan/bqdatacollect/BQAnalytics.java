/*
 * Holds the logging package's process-wide settings in static fields. init stores the Application
 * and app key, derives three cache names from the key, keeps any provider already set or installs
 * DefaultParamProvider, sets initialized, calls PackInitializer and configures MobclickAgent.
 * LogUploader and EventTracker read these fields to build file headers, upload URLs and the common
 * query parameters added to each upload. init has to run first: getApplicationContext throws
 * before it, and buildCommonParams needs a provider.
 */
package com.evrovan.bqdatacollect;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.system.pack.PackInitializer;
import com.evrovan.commonlib.net.ServerBase;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * @Description: 统计配置
 */
public class BQAnalytics {

	/**
	 * Supplies the key/value pairs that buildCommonParams URL-encodes onto every upload.
	 */
	public static interface ParamProvider {
		Map<String, String> getParams();
	}

	/**
	 * EventTracker calls onForeground when its start count goes from 0 to 1, and onBackground when
	 * the count returns to 0.
	 */
	public static interface SessionListener {
		void onForeground();

		void onBackground();
	}

	private static Application application;
	private static ParamProvider paramProvider;

	/**
	 * 日志文件超过该大小（字节）时触发上传
	 */
	private static int maxFileSize = 500 * 1024;

	/**
	 * While this is empty, EventTracker.isReady is false and nothing is logged or sent.
	 */
	private static String mAppKey;
	/**
	 * Written right after the device header whenever a new cache file is created.
	 */
	private static String channel = "";

	/**
	 * Indexed by log type 0..2 and used as the product id in non-debug upload URLs; for example,
	 * key "abc" gives abc_base, abc_event and abc_custom.
	 */
	private static String[] cacheNames;
	/**
	 * Starts as true, so upload URLs come from uploadUrls and log output is printed until
	 * setDebugMode(false) is called.
	 */
	private static boolean DEBUG = true;
	private static SessionListener sessionListener;
	private static Map<String, String> commonParams;
	/**
	 * Gates every MobclickAgent call in EventTracker; init sets it and nothing shown here clears
	 * it.
	 */
	public static boolean initialized = false;

	public static void init(Application application, String appsKey,
			String umengId, String umengChannel) {
		BQAnalytics.application = application;
		BQAnalytics.mAppKey = appsKey;
		BQAnalytics.cacheNames = buildCacheNames(appsKey);
		// A provider set through setParamProvider before init is kept, not replaced.
		if (paramProvider == null) {
			paramProvider = new DefaultParamProvider();
		}
		initialized = true;
		PackInitializer.init(BQAnalytics.application);
		// umeng初始化
		MobclickAgent.setScenarioType(application,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Uncaught exceptions are reported through MobclickAgent.
		MobclickAgent.setCatchUncaughtExceptions(true);
		// The served Umeng (7.x) has no startWithConfigure: it is started once per process by
		// UMConfigure.init, which the app's Application (SGSearchApplication) calls with its own key
		// and channel, so umengId and umengChannel are not used here.
	}

	private static String[] buildCacheNames(String appKey) {
		return new String[] { appKey + "_base", appKey + "_event",
				appKey + "_custom" };
	}

	static int getMaxFileSize() {
		return BQAnalytics.maxFileSize;
	}

	public static void setMaxFileSize(int maxFileSize) {
		BQAnalytics.maxFileSize = maxFileSize;
	}

	static boolean isAppKeyEmpty() {
		return TextUtils.isEmpty(mAppKey);
	}

	static String getChannel() {
		return BQAnalytics.channel;
	}

	/**
	 * Before init this throws instead of returning null, so callers never receive a null context.
	 */
	static Context getApplicationContext() {
		if (application == null) {
			throw new IllegalArgumentException("please init BQAnlysisConfig.init() 先");
		} else {
			return application.getApplicationContext();
		}
	}

	static boolean isDebug() {
		return DEBUG;
	}

	public static void setDebugMode(boolean isDebug) {
		DEBUG = isDebug;
	}

	public static String getVersion() {
		return "v2";
	}

	/**
	 * Example: key "abc" gives "applog.info:v2;abc;<device>;<board>;<brand>;<display>;\r\n". Each
	 * field ends with ";" and the line ends with CRLF.
	 */
	static String buildDeviceHeader() {
		StringBuilder sb = new StringBuilder();
		sb.append("applog.info:");
		sb.append("v2").append(";");
		sb.append(mAppKey).append(";");
		sb.append(Build.DEVICE).append(";");
		sb.append(Build.BOARD).append(";");
		sb.append(Build.BRAND).append(";");
		sb.append(Build.DISPLAY).append(";");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Indexed by type and used only in debug mode: types 0 and 1 share the app log address, and
	 * type 2 uses the crash address.
	 */
	private static String[] uploadUrls = { UrlConfig.appLogUrl,
			UrlConfig.appLogUrl, UrlConfig.crashUrl };

	/**
	 * typeValue must be 0..2. Non-debug example: appKey "abc" and type 1 give
	 * uigs_productid=abc_event&log=v2. The server.base setting applies to both.
	 */
	static String getUploadUrl(int typeValue) {
		// In both branches, an index outside 0..2 throws ArrayIndexOutOfBoundsException.
		if (BQAnalytics.isDebug()) {
			return ServerBase.rebase(uploadUrls[typeValue]);
		}
		String uploadName = cacheNames[typeValue];
		return ServerBase.rebase(String.format(UrlConfig.eventUrlTemplate, uploadName,
				"v2"));
	}

	public static void setParamProvider(ParamProvider provider) {
		paramProvider = provider;
	}

	public static SessionListener getSessionListener() {
		return sessionListener;
	}

	public static void setSessionListener(SessionListener listener) {
		sessionListener = listener;
	}

	/**
	 * Each pair is emitted as "&key=value", so any non-empty result starts with "&". For example,
	 * {a:"x y"} gives "&a=x%20y", and an empty map gives "".
	 */
	static String buildCommonParams() {
		StringBuilder params = new StringBuilder();

		commonParams = paramProvider.getParams();
		try {// 检测一下需要incode成utf-8的值
			for (String key : commonParams.keySet()) {
				// Encoded values never end in "&", so in this loop every pair gets its own leading
				// "&".
				if (params.toString().endsWith("&")) {
					params.append(key).append("=")
							.append(ReportUtils.urlEncode(commonParams.get(key)));
				} else {
					params.append("&").append(key).append("=")
							.append(ReportUtils.urlEncode(commonParams.get(key)));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unsupported, the values are appended as they are, without
			// encoding.
			for (String key : commonParams.keySet()) {
				if (params.toString().endsWith("&")) {
					params.append(key).append("=").append(commonParams.get(key));
				} else {
					params.append("&").append(key).append("=")
							.append(commonParams.get(key));
				}
			}
		}

		return params.toString();
	}

}
