/*
 * Reads string values from the app's private ad preferences file; AdDownloadManager reads its
 * versioncode and imei keys.
 */
package com.evrovan.novel.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
    private static final String SP_NAME = "sn_ad_sp";

    public static String getPref(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
}
