package com.evrovan.toptennews.utils.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings kept in one SharedPreferences file. Subclasses list their entries and map their enum keys
 * to an index; a value never written reads as the entry's default. A string set is stored as one
 * string joined by the key separator. The set* methods write at once, the put* ones in the background.
 */
public abstract class BaseConfig {
    private SharedPreferences prefs;
    private final SparseArray<ConfigEntry> entries = new SparseArray<>();

    protected abstract ConfigEntry[] getConfigItems();

    protected abstract String getPrefsName();

    protected abstract String getKeySeparator();

    protected abstract int toIndex(Object x);

    public void init(Context context) {
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        for (ConfigEntry entry : getConfigItems()) {
            entries.put(toIndex(entry.index), entry);
        }
    }

    private ConfigEntry entry(Object x) {
        ConfigEntry entry = entries.get(toIndex(x));
        if (entry == null) {
            throw new IllegalArgumentException("no config entry for " + x);
        }
        return entry;
    }

    public boolean hasValue(Object x) {
        return prefs.contains(entry(x).key);
    }

    public boolean getBoolean(Object x) {
        ConfigEntry entry = entry(x);
        return prefs.getBoolean(entry.key, (Boolean) entry.defaultValue);
    }

    public int getInt(Object x) {
        ConfigEntry entry = entry(x);
        return prefs.getInt(entry.key, (Integer) entry.defaultValue);
    }

    public long getLong(Object x) {
        ConfigEntry entry = entry(x);
        return prefs.getLong(entry.key, (Long) entry.defaultValue);
    }

    public String getString(Object x) {
        ConfigEntry entry = entry(x);
        return prefs.getString(entry.key, (String) entry.defaultValue);
    }

    public Set<String> getStringSet(Object x) {
        String joined = getString(x);
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(joined)) {
            set.addAll(Arrays.asList(joined.split(getKeySeparator())));
        }
        return set;
    }

    public void setBoolean(Object x, boolean value) {
        prefs.edit().putBoolean(entry(x).key, value).commit();
    }

    public void setInt(Object x, int value) {
        prefs.edit().putInt(entry(x).key, value).commit();
    }

    public void setLong(Object x, long value) {
        prefs.edit().putLong(entry(x).key, value).commit();
    }

    public void setString(Object x, String value) {
        prefs.edit().putString(entry(x).key, value).commit();
    }

    public void setStringSet(Object x, Set<String> value) {
        setString(x, TextUtils.join(getKeySeparator(), value));
    }

    public void putInt(Object x, int value) {
        prefs.edit().putInt(entry(x).key, value).apply();
    }

    public void putLong(Object x, long value) {
        prefs.edit().putLong(entry(x).key, value).apply();
    }

    public void putString(Object x, String value) {
        prefs.edit().putString(entry(x).key, value).apply();
    }
}
