/*
 * Base for stores backed by SharedPreferences. A subclass calls init with any Context; the
 * application context is kept, and the private preferences file named by getPrefsName is opened
 * lazily. Every getter calls ensurePrefs first, so init must run before any read, or opening the
 * file hits a null context.
 */
package com.evrovan.toptennews.common.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsStore {
    private SharedPreferences prefs;
    private Context appContext;

    protected void init(Context context) {
        appContext = context.getApplicationContext();
        ensurePrefs();
    }

    public void ensurePrefs() {
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * The boxed default is unboxed when passed on, so a null default throws NullPointerException.
     */
    public boolean getBoolean(String key, Boolean defValue) {
        ensurePrefs();
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, Long defValue) {
        ensurePrefs();
        return prefs.getLong(key, defValue);
    }

    public int getInt(String key, Integer defValue) {
        ensurePrefs();
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        ensurePrefs();
        return prefs.getString(key, defValue);
    }

    /**
     * Picks the typed getter from the runtime class of defaultValue, e.g. getValue(key, 5) reads
     * an int and returns it boxed. A null default or one of any other type throws.
     */
    public Object getValue(String key, Object defaultValue) {
        Object ret = null;
        if (defaultValue instanceof Boolean) {
            ret = getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            ret = getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            ret = getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            ret = getString(key, (String) defaultValue);
        } else {
            throw new RuntimeException("Unsupport value type");
        }
        return ret;
    }

    protected abstract String getPrefsName();
}
