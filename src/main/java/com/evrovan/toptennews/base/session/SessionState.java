/*
 * Process-wide holder of an enabled flag. It is created lazily on the first getInstance call
 * through a holder class and captures the MainGlobals context at that moment.
 */
package com.evrovan.toptennews.base.session;

import android.content.Context;

import com.evrovan.toptennews.main.MainGlobals;

public class SessionState {
    private Context mContext;
    /**
     * Volatile, so a value set on one thread is seen by reads on other threads; it starts false.
     */
    private volatile boolean mEnabled = false;

    public static SessionState getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private SessionState() {
        this.mContext = MainGlobals.getContext();
    }

    public void setEnabled(boolean enable) {
        this.mEnabled = enable;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    private static class SingletonHolder {
        private static SessionState sInstance = new SessionState();
    }
}
