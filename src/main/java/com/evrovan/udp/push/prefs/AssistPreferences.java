package com.evrovan.udp.push.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.udp.push.util.PreferencesUtil;

/** The push service's own records beside its settings: the last message id it received. */
public class AssistPreferences {
    private static AssistPreferences instance;

    private final SharedPreferences preferences;

    private AssistPreferences(Context context) {
        preferences = PreferencesUtil.getAppPreferences(context, "push_service_assist");
    }

    public static synchronized AssistPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AssistPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void saveMessageId(String messageId) {
        preferences.edit().putString("last_message_id", messageId).apply();
    }
}
