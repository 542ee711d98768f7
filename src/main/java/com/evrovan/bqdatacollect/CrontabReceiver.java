/*
 * Handles the upload broadcast. It records an alive event synchronously on a background thread,
 * then flushes every cache type on the main thread once that write has finished.
 */
package com.evrovan.bqdatacollect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * @Description: 定时上报广播接收器
 */
public class CrontabReceiver extends BroadcastReceiver {
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.bqlog.upload_logs".equals(intent.getAction())) {
			new AsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					return reportAlive();
				}

				@Override
				protected void onPostExecute(Object result) {
					// onPostExecute runs on the main thread after doInBackground returns, so the
					// alive line is already in its cache file when flushLogs schedules the
					// uploads.
					finishReport((Void) result);
				}

				protected Void reportAlive(Void... params) {
					// 上报活跃
					EventTracker.recordSync("mj_alive", "1");
					return null;
				}

				protected void finishReport(Void result) {
					super.onPostExecute(result);
					EventTracker.flushLogs();
				}
			}.execute();
		}
	}
}
