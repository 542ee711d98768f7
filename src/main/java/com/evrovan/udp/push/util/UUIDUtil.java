package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id the push server knows this installation by: made once, kept in the push settings. The ids this SDK
 * makes start with "SOUGOU", which tells the server that the device id comes along with it.
 */
public class UUIDUtil {

    public static synchronized String getUUID(Context context) {
        SharedPreferences preferences = PreferencesUtil.getAppPreferences(context, "push_service_setting");
        if (preferences == null) {
            return "";
        }
        String uuid = preferences.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = "SOUGOU" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
