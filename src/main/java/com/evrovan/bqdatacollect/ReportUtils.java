/*
 * Provides debug-gated logging and the reading side of the cache files. readLogFile parses a
 * file's "log" lines and sorts each line by its key into one of three maps, checking js, then mj,
 * then type in that order. It then renders the maps, the common params and a timestamp as a query
 * string. A js key whose value is not numeric falls through to the mj and type checks.
 */
package com.evrovan.bqdatacollect;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 上报工具类
 */
public class ReportUtils {

	public static void loge(String tag, String msg) {
		if (BQAnalytics.isDebug()) {
			Log.e(tag, msg);
		}
	}

	public static void logd(String tag, String msg) {
		if (BQAnalytics.isDebug()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * An empty string returns true because the loop never runs; "-5" returns false because '-' is
	 * not a digit.
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isJsEvent(String key) {
		return key.contains("js");
	}

	public static boolean isMjEvent(String key) {
		// "mj_alive", recorded by CrontabReceiver, matches here and lands in the mj map.
		return key.contains("mj");
	}

	public static boolean isTypeEvent(String key) {
		return key.contains("type");
	}

	/**
	 * Values are summed as longs, e.g. stored "3" plus "2" gives "5", and sums past the int range
	 * stay whole; a non-numeric value throws NumberFormatException.
	 */
	public static Map<String, String> addAccumulate(Map<String, String> map,
			String key, String value) {

		// The first value is stored as it is; readLogFile only sends numeric values here.
		if (!map.containsKey(key)) {
			map.put(key, value);
		} else {
			long intV = Long.parseLong(map.get(key))
					+ Long.parseLong(value);
			map.put(key, (intV) + "");
		}
		return map;
	}

	public static Map<String, String> putValue(Map<String, String> map,
			String key, String value) {
		map.put(key, value);
		return map;
	}

	/**
	 * Each type line replaces the previous one until "active" is stored. Example: passive, active,
	 * passive leaves "active", because the third line is skipped.
	 */
	public static Map<String, String> putIfNoActive(Map<String, String> map,
			String key, String value) {
		if (!map.containsValue("active")) {
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 本地读取日志文件，转换成url上要直接使用的参数
	 */
	public static String readLogFile(Context appContext, String name, String url) {

		// 检测文件是否存在，如果不存在，直接返回，
		if (!FileUtils.fileExists(appContext, name)) {
			return "";
		}
		InputStream input = null;
		try {
			input = appContext.openFileInput(name);
			// Without a charset, InputStreamReader uses the platform default, which is UTF-8 on
			// Android.
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			String line;

			Map<String, String> myjs = new HashMap<String, String>();
			Map<String, String> mymj = new HashMap<String, String>();
			Map<String, String> mytype = new HashMap<String, String>();

			while ((line = br.readLine()) != null) {
				String decodedLine = FileUtils.urlDecode(line, "utf-8");
				// The file's header line starts with "applog" rather than "log", so it is skipped.
				if (decodedLine.startsWith("log")) {
					String[] arr = decodedLine.split(";");
					// Four fields are needed: prefix, key, value and timestamp.
					if (arr.length >= 4) { // 基本格式检验
						String key = arr[1];
						String value = arr[2];
						if (isJsEvent(key) && isNumeric(value)) // 是js事件，并且是数字
						{
							addAccumulate(myjs, key, value);
						} else if (isMjEvent(key)) { // 是mj事件
							putValue(mymj, key, value);
						} else if (isTypeEvent(key)) {
							putIfNoActive(mytype, key, value);
						}
					}
				}
			}
			input.close();

			StringBuilder params = new StringBuilder();

			// A "?" is added only when the url has none yet.
			if (!url.contains("?")) {
				params.append("?");
			}

			// HashMap iteration order is unspecified, so the order of the pairs can vary between
			// uploads. Example: {js_a:5} with a url holding "?" gives "&js_a=5".
			for (String key : myjs.keySet()) {
				if (params.toString().endsWith("&")
						|| params.toString().endsWith("?")) {
					params.append(key).append("=").append(myjs.get(key));
				} else {
					params.append("&").append(key).append("=")
							.append(myjs.get(key));
				}
			}

			for (String key : mymj.keySet()) {
				if (params.toString().endsWith("&")
						|| params.toString().endsWith("?")) {
					params.append(key).append("=").append(mymj.get(key));
				} else {
					params.append("&").append(key).append("=")
							.append(mymj.get(key));
				}
			}

			for (String key : mytype.keySet()) {
				if (params.toString().endsWith("&")
						|| params.toString().endsWith("?")) {
					params.append(key).append("=").append(mytype.get(key));
				} else {
					params.append("&").append(key).append("=")
							.append(mytype.get(key));
				}

			}

			// 附加的公共参数
			params.append(BQAnalytics.buildCommonParams());

			params.append("&timestamp=").append(System.currentTimeMillis()); // 最后来个时间参数

			return params.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any exception while reading leads here and returns null.
		return null;
	}

	/**
	 * Starts from URLEncoder's form encoding and adjusts it: "+" becomes "%20", "%7E" becomes "~",
	 * and "*" becomes "%2A". Example: "a b*~" encodes to "a+b*%7E" and ends as "a%20b%2A~". A null
	 * input gives "".
	 */
	public static String urlEncode(String url)
			throws UnsupportedEncodingException {
		String result = null;
		if (url == null) {
			result = "";
		} else {
			result = URLEncoder.encode(url, "utf-8");
		}
		result = result.replaceAll("\\+", "%20");
		result = result.replaceAll("%7E", "~");
		result = result.replaceAll("\\*", "%2A");
		return result;
	}

}
