/*
 * Writes event lines to per-user cache files and sends them by HTTP POST. Lines look like
 * "log:v2;key;value;millis\r\n". logEvent appends on the single-thread logExecutor, logAndWrite
 * appends on the caller's thread, and sendOnline and logTypeEvent post one line at once on
 * uploadExecutor. Cache files are uploaded on uploadExecutor by flushAll or when a file grows past
 * the size limit, and are deleted after a 200 reply. writeToFile, uploadOnline and uploadFromFile
 * synchronize on the single instance, so file writes and uploads never overlap.
 */
package com.evrovan.bqdatacollect;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 日志上报
 */
public class LogUploader {
	private Context mContext;
	/**
	 * Each single-thread executor keeps its tasks in submission order: writes on one thread,
	 * uploads on the other.
	 */
	private final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
	private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Indexed by logTypeEvent's typeValue.
	 */
	public static final String[] typeNames = { "other", "active", "passive", };

	// 0: other, 1: active, 2: passive
	public final int[] typeIds = new int[] { 0, 1, 2 };

	private static LogUploader instance = null;
	private static Object instanceLock = new Object();

	private LogUploader(Context context) {
		// Keeps only the application context, so the singleton never holds an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The context from the first call is used; later ctx arguments are ignored.
	 */
	static LogUploader getInstance(Context ctx) {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new LogUploader(ctx);
			}
			return instance;
		}
	}

	protected void flushAll() {

		// Schedules one upload for each of the types 0, 1 and 2.
		for (int type : typeIds) {
			scheduleUpload(type);
		}
	}

	protected void scheduleUpload(final int logType) {
		// When uploading is not allowed, nothing is queued and the file stays for a later flush.
		if (NetworkUtils.canUpload(mContext))
		{
			uploadExecutor.submit(new Runnable() {
				public void run() {
					uploadFromFile(logType);
				}
			});
		}
	}

	void logEvent(String key, String value, final int logType) {
		// The line is built on the caller's thread, so its timestamp is the time of the call, not
		// the time of the write.
		final String line = buildLogLine(key, value);
		if (BQAnalytics.isDebug()) {
			ReportUtils.logd("DataSend", "key : " + key);
			ReportUtils.logd("DataSend", "value : " + value);
		}

		logExecutor.execute(new Runnable() {
			public void run() {
				writeToFile(line, logType);
			}
		});
	}

	void sendOnline(final String key, final String value, final int logType) {
		if (BQAnalytics.isDebug()) {
			ReportUtils.logd("DataSend", "key : " + key);
			ReportUtils.logd("DataSend", "value : " + value);
		}
		final String line = buildLogLine(key, value);
		uploadExecutor.execute(new Runnable() {
			public void run() {
				uploadOnline(line, logType);
			}
		});
	}

	void logAndWrite(String key, String value, final int logType) {
		final String line = buildLogLine(key, value);
		if (BQAnalytics.isDebug()) {
			ReportUtils.logd("DataSend", "key : " + key);
			ReportUtils.logd("DataSend", "value : " + value);
		}
		// Calls the synchronized writeToFile directly, so the caller can block while an upload
		// holds the monitor.
		writeToFile(line, logType);
	}

	/**
	 * 单独的上报session的数据
	 */
	void logTypeEvent(final int typeValue) {
		uploadExecutor.execute(new Runnable() {
			public void run() {
				String sessionKey = "type";
				// typeValue must be 0..2, or the lookup throws on the executor thread. The line
				// always goes to the type-0 URL.
				String sessionValue = typeNames[typeValue];
				// 发类型数据
				uploadOnline(buildLogLine(sessionKey, sessionValue), 0);
			}
		});
	}

	private synchronized void writeToFile(String logLine, int cacheType) {
		OutputStream fileOut = null;
		String fileName = getCacheFileName(cacheType);

		try {
			// A new file starts with the device header and the channel, followed by the first
			// line.
			if (!FileUtils.fileExists(mContext, fileName)) {
				fileOut = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
				fileOut.write(BQAnalytics.buildDeviceHeader().getBytes());
				fileOut.write(BQAnalytics.getChannel().getBytes());
			} else {
				fileOut = mContext.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
			}
			fileOut.write(logLine.getBytes());

			ReportUtils.logd("DataSend", "log file size:" + FileUtils.getFileSize(mContext, fileName) + "byte");

			// 文件超过上限时触发上传
			if (FileUtils.getFileSize(mContext, fileName) > BQAnalytics.getMaxFileSize()) {
				// This only queues the upload. uploadFromFile needs the same monitor, so it runs
				// after this method returns. With the default limit of 500 * 1024 = 512000 bytes,
				// a file of 512001 bytes triggers it.
				scheduleUpload(cacheType);
				return;
			}

		} catch (Throwable e) {
			// A failed write is printed and the line is lost.
			e.printStackTrace();
		} finally {
			try {
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@SuppressWarnings("resource")
	private synchronized void uploadOnline(String log, int cacheType) {
		InputStream inputStream = null;
		DataOutputStream dataOutputStream = null;

		ReportUtils.logd("DataSend", "doUploadOnline");
		try {
			// sendOnline passes its log type here, and logTypeEvent passes 0.
			String url = BQAnalytics.getUploadUrl(cacheType);
			if (TextUtils.isEmpty(url)) {
				return;
			}
			URL conn = new URL(url);

			HttpURLConnection httpURLConnection = (HttpURLConnection) conn.openConnection();

			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

			dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			// buildUploadBody turns the line into a form body; a line not in log form gives an
			// empty body.
			dataOutputStream.write(buildUploadBody(log).getBytes());

			dataOutputStream.flush();

			// HttpURLConnection's getInputStream throws for a status of 400 and above. That lands
			// in the catch, which caches the line even for type 1; only other non-200 answers
			// reach the check below.
			inputStream = httpURLConnection.getInputStream();
			inputStream.close();
			ReportUtils.logd("DataSend", "response code=" + httpURLConnection.getResponseCode());

			// For a type other than 1, a non-200 answer keeps the line in that type's cache file.
			if ((httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
					&& cacheType != 1) {
				writeToFile(log, cacheType);
			}
		} catch (Throwable throwable) { // 上传失败时写回缓存文件
			// writeToFile synchronizes on the same monitor this method already holds; that is
			// allowed because Java monitors are reentrant.
			writeToFile(log, cacheType);
		} finally {
			try {
				if (dataOutputStream != null)
					dataOutputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * For types 0 and 1, the aggregated params of the file are sent as the body. For type 2, they
	 * are appended to the URL and the raw file is streamed as the body.
	 */
	private synchronized void uploadFromFile(int cacheType) {
		ReportUtils.logd("DataSend", "doUpload");
		try {
			String url = BQAnalytics.getUploadUrl(cacheType);
			if (TextUtils.isEmpty(url)) {
				return;
			}
			String fileName = getCacheFileName(cacheType);
			if (!FileUtils.fileExists(mContext, fileName)) {
				return;
			}

			if (cacheType == 2) {
				// The configured URLs already contain "?", so readLogFile adds none, and the
				// appended text starts with "&", as in "...log=v2&js_a=5&...&timestamp=<millis>".
				url = url + ReportUtils.readLogFile(mContext, fileName, url);
			}
			URL conn = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) conn.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

			DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			InputStream ins = null;

			try {
				if (cacheType == 1 || cacheType == 0) {
					String cache = ReportUtils.readLogFile(mContext, fileName, url);
					// readLogFile returns null when reading fails; in that case only the common
					// params are sent, with their leading "&" removed.
					if (TextUtils.isEmpty(cache)) {
						dataOutputStream.write(BQAnalytics.buildCommonParams().substring(1).getBytes());
					} else if (cache.contains("?")) {
						// Every "?" in the text is removed, including one that readLogFile
						// prefixes when the URL has none.
						dataOutputStream.write(cache.replace("?", "").getBytes());
					} else {
						// The leading "&" is dropped so the body starts "key=value".
						dataOutputStream.write(cache.startsWith("&") ? cache.substring(1).getBytes() : cache.getBytes());
					}
				} else if (cacheType == 2) {
					ins = mContext.openFileInput(fileName);
					byte[] buffer = new byte[4096];
					int c = 0;
					// Copies the file unchanged in 4096-byte chunks, including the header.
					while ((c = ins.read(buffer)) != -1) {
						dataOutputStream.write(buffer, 0, c);
					}
					ins.close();
				}
				dataOutputStream.flush();
			} finally {
				try {
					if (ins != null) {
						ins.close();
					}
				} finally {
					// The nested finally closes the output stream even if closing the input
					// throws.
					dataOutputStream.close();
				}
			}

			InputStream inputStream = httpURLConnection.getInputStream();
			inputStream.close();
			// The file is deleted only once the server answers with 200.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mContext.deleteFile(fileName);
			}
		} catch (Throwable e) {
			// On any error, including an error status thrown by getInputStream, the file stays for
			// the next attempt.
			e.printStackTrace();
		}
	}

	private String getCacheFileName(int typeValue) {
		// There is one file for each user id and type, for example "<uuid>_1".
		return BQStorage.getInstance(mContext).getUserId() + "_" + typeValue;
	}

	/**
	 * Example: key "click" and value "1" give "log:v2;click;1;<millis>\r\n".
	 */
	private String buildLogLine(String key, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("log:");
		sb.append(BQAnalytics.getVersion()).append(";");
		sb.append(key).append(";");
		sb.append(value).append(";");
		sb.append(System.currentTimeMillis());
		sb.append("\r\n");

		if (BQAnalytics.isDebug())
			ReportUtils.logd("DataSend", sb.toString());
		return sb.toString();
	}

	/**
	 * Example: "log:v2;click;1;..." gives "click=1" plus common params and "&timestamp=<millis>";
	 * a line not in log form gives "".
	 */
	private String buildUploadBody(String line) {
		StringBuilder sb = new StringBuilder();

		if (!line.startsWith("log")) { // 非规则数据
			return "";
		}

		// "log:v2;click;1;<millis>\r\n" splits into four parts, so arr[1] is the key and arr[2]
		// the value; a ";" inside the key or value shifts these fields.
		String[] arr = line.split(";");
		if (arr.length < 4) { // 格式错
			return "";
		}
		String key = arr[1];
		String value = arr[2];
		// Key and value are not URL-encoded here, unlike the common params.
		sb.append("&").append(key).append("=").append(value);

		// 附加的公共参数
		sb.append(BQAnalytics.buildCommonParams());

		sb.append("&timestamp=").append(System.currentTimeMillis()); // 最后来个时间参数

		String logAppend = sb.toString();
		// The leading "&" is cut so the body reads "click=1&...".
		if (!TextUtils.isEmpty(logAppend) && logAppend.startsWith("&")) {
			logAppend = logAppend.substring(1);
		}
		ReportUtils.loge("DataSend", logAppend);

		return logAppend;
	}

}
