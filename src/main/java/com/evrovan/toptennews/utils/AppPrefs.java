/*
 * Lazily created singleton that keeps the skin and font modes in one shared-preferences file, each
 * write committed synchronously through a single reused editor.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evrovan.toptennews.main.MainGlobals;

public class AppPrefs {
	private Context mContext;
	private static volatile AppPrefs instance = null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private AppPrefs(Context ctx) {
		this.mContext = ctx;
		// Multi-process mode is requested from SDK 11, where the flag exists; older levels open
		// the same file with MODE_APPEND.
		if (((android.os.Build.VERSION.SDK_INT >= 11))) {
			prefs = mContext.getSharedPreferences(
					"senewscfg",
					Context.MODE_MULTI_PROCESS);
		} else {
			prefs = mContext.getSharedPreferences(
					"senewscfg",
					Context.MODE_APPEND);
		}

		editor = prefs.edit();
	}

	/**
	 * Double-checked locking on a volatile field; MainGlobals.getContext() must return a usable
	 * context by the first call.
	 */
	public static AppPrefs getInstance() {
		if (instance == null) {
			synchronized (AppPrefs.class) {
				if (instance == null) {
					instance = new AppPrefs(MainGlobals.getContext());
				}
			}
		}
		return instance;
	}

    public void setMode(int mode) {
        editor.putInt("skinmode", mode);
        editor.commit();
    }

	public void setFontMode(int fontMode){
		editor.putInt("fontmode", fontMode);
		editor.commit();
	}

    /**
     * Returns 0 when nothing was stored, as getFontMode does.
     */
    public int getMode() {
        return this.prefs.getInt("skinmode", 0);
    }

	public int getFontMode() {
		return this.prefs.getInt("fontmode", 0);
	}
}
