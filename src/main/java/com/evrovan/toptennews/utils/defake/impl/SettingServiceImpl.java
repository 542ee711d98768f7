/*
 * Stores long values in a private SharedPreferences file named after this class's full name. Reads
 * fall back to the caller's default when a key is absent. setLong uses commit, so the write
 * finishes synchronously before it returns.
 */
package com.evrovan.toptennews.utils.defake.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.toptennews.utils.defake.core.SettingService;

public class SettingServiceImpl implements SettingService {
    // 配置文件名
    private static final String PREFS_NAME = SettingServiceImpl.class.getName();

    private SharedPreferences preferences;

    public SettingServiceImpl(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

}
