/*
 * Downloads an update APK in an AsyncTask, shows its progress in a status notification, and
 * installs it only when the package name and signatures match the running app. startDownload must
 * be called first, because it sets the notification manager that both the handler and the result
 * step use. The worker thread writes the progress and file fields and posts one empty message per
 * chunk. The main-thread handler reads progress, throttles notification updates and sets
 * downloadComplete at 100. onDownloadResult checks downloadComplete before it verifies and
 * installs the file.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import app.search.sogou.sgappsearch.R;

import com.evrovan.commonlib.net.ServerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class ApkDownloadUtils {
	/**
	 * Running total of bytes written; it starts at 0 for each instance, and UpdateUtils builds a
	 * new instance for each download.
	 */
	private int downloadedBytes;
	/**
	 * Content length from the server, or -1 when the response gives none.
	 */
	private int size;
	/**
	 * Percentage from 0 to 100, written on the worker thread and read by the handler on the main
	 * thread.
	 */
	private int progress;
	/**
	 * Counts handler messages so that only every fiftieth one redraws the notification.
	 */
	private int messageCount = 0;
	/**
	 * Set only by the handler once it sees progress 100; installation happens only when this is
	 * true.
	 */
	private boolean downloadComplete = false;
	private Context context;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager notificationManager;
	private File file;

	public ApkDownloadUtils(Context context) {
		this.context = context;
	}

	/**
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean isSameSignedPackage(File apk) {
		// Rejects an archive that cannot be parsed, has no signatures or declares another package
		// name before comparing any signatures.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures in the same order, each equal to
			// its counterpart.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 接收下载消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first message, posted from onPreExecute, creates notification id 1 with an empty
			// 0..100 bar.
			if (null == mBuilder) {
				// 首次收到消息时创建并显示通知
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent().setAction(Intent.ACTION_VIEW), 0);
				mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_small).setTicker("有更新啦").setContentTitle("新版本更新").setAutoCancel(true).setProgress(100, 0, false).setContentIntent(pendingIntent);
				notificationManager.notify(1, mBuilder.build());
			}
			// 为了使更新UI不那么频繁
			if (messageCount++ % 50 == 0 || progress == 100) {
				if (progress == 100) {
					downloadComplete = true;
				}
				// This runs at messages 0, 50, 100 and so on, which is about every 50 KB with
				// 1024-byte reads, and on every message once progress is 100.
				mBuilder.setProgress(100, progress, false);
				notificationManager.notify(1, mBuilder.build());
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 开始下载
	 * 
	 * @param url
	 *            下载链接
	 */
	public void startDownload(String url) {
		// Set before execute, because the handler and onDownloadResult both dereference it.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.execute(url);
	}

	/**
	 * 异步下载任务
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return downloadApk(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onDownloadResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		protected String downloadApk(String... params) {
			try {
				URL url = new URL(ServerBase.rebase(params[0]));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if (conn == null) {
					return null;
				}
				conn.setReadTimeout(10000); // 读取超时
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
				// getContentLength returns -1 when the length header is absent; the progress
				// formula and the end-of-stream step both handle that case.
				size = conn.getContentLength();
				InputStream is = conn.getInputStream();
				byte[] buf = new byte[1024];
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Downloads go to an SGAppSearch folder on mounted external storage, and the
					// file name is fixed so each download replaces the last.
					File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "SGAppSearch");
					if (!dir.exists()) {
						dir.mkdir();
					}
					file = new File(dir, "sgappsearch.apk");
					/* 文件存在则删除 */
					if (file.exists()) {
						file.delete();
					}
					Logger.v("ApkDownloadUtils--SDfile:", file.getAbsolutePath());
				} else {
					// Without mounted external storage, the APK goes to the download cache
					// directory under the same name.
					file = new File(Environment.getDownloadCacheDirectory(), "sgappsearch.apk");
					/* 文件存在则删除 */
					if (file.exists()) {
						file.delete();
					}
					Logger.v("ApkDownloadUtils--CACHEfile:", file.getAbsolutePath());
				}
				FileOutputStream fos = new FileOutputStream(file);
				// read returns -1 at end of stream, which ends the loop below.
				int count = -1;
				// 读取数据
				while ((count = is.read(buf)) > 0) {
					downloadedBytes += count;
					// Multiplying by 100.00 makes the math double, so large byte counts cannot
					// overflow an int product. With size 2,048,000 and 1,024,000 bytes read,
					// progress is 50. Without a content length (size -1) it stays 0.
					progress = size > 0 ? (int) (100.00 * downloadedBytes / size) : 0;
					fos.write(buf, 0, count);
					publishProgress(progress); // 更新下载进度
					Message message = mHandler.obtainMessage();
					// The message carries no data; the handler reads the shared progress field
					// instead.
					mHandler.sendMessage(message);
				}
				fos.flush();
				is.close();
				fos.close();
				// Without a content length, the end of the stream completes the download.
				if (size <= 0) {
					// Forcing 100 here lets the handler mark the download complete even though the
					// percentage could not be computed.
					progress = 100;
					mHandler.sendMessage(mHandler.obtainMessage());
				}
				conn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Returns the last percentage as text, for example "100"; after an IOException it is
			// whatever percentage was reached.
			return progress + "";
		}

		protected void onDownloadResult(String result) {
			Logger.v("ApkDownloadUtils--onPostExecute():result", result);
			if (downloadComplete) {
				// Removes the same notification id 1 that the handler posts.
				notificationManager.cancel(1); // 取消通知，开始安装
				if (isSameSignedPackage(file)) {
					PackageInstaller.installApk(context, file.getAbsolutePath());
				} else {
					Logger.v("ApkDownloadUtils--onPostExecute():", "package mismatch");
				}
			}
			super.onPostExecute(result);
		}

		protected void updateProgress(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			// 下载开始前先显示通知
			Message message = mHandler.obtainMessage();
			mHandler.sendMessage(message);
			super.onPreExecute();
		}
	}
}
