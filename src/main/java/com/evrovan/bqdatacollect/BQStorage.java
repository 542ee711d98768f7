/*
 * Wraps one SharedPreferences file, opened through the application context, and provides a
 * per-install user id that LogUploader uses to name its cache files. getInstance keeps a single
 * shared instance, and the first context passed to it is the one used.
 */
package com.evrovan.bqdatacollect;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * @Description: 键值存储类
 */
public class BQStorage {
	private Context mContext;
	private SharedPreferences prefs;
	private final String spName = "share_storage_name";
	private static BQStorage instance = null;

	public BQStorage(Context context) {
		if (context instanceof Application) {
			mContext = context;
		} else {
			mContext = context.getApplicationContext();
		}
		prefs = mContext.getSharedPreferences(spName, 0);
	}

	public static synchronized BQStorage getInstance(Context context) {
		if (instance == null) {
			instance = new BQStorage(context);
		}
		return instance;
	}

	public String getUserId() {
		// On the first call a random UUID is stored. apply updates the in-memory prefs at once, so
		// the read below returns the new id; the default is only a fallback.
		if (!prefs.contains("user_storage_id")) {
			putString("user_storage_id", UUID.randomUUID().toString());
		}
		return getString("user_storage_id", "default_user_id");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

}
