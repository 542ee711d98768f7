/*
 * Lazily creates the one preference store for cloud settings; its name is the fixed namespace
 * returned by getPrefsName.
 */
package com.evrovan.toptennews.cloudconfig;

import com.evrovan.toptennews.common.model.prefs.PrefsStore;
import com.evrovan.toptennews.main.MainGlobals;

public class CloudConfigManager extends PrefsStore {
    private static String namespace = "com.evrovan.se.sogouhotspot.cloudconfig";
    private static volatile CloudConfigManager instance = null;

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            // Double-checked locking on a volatile field. The manager is initialised with
            // MainGlobals' context before it is assigned, so other threads never see an instance
            // that has not been initialised.
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    CloudConfigManager manager = new CloudConfigManager();
                    manager.init(MainGlobals.getContext());
                    instance = manager;
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return namespace;
    }
}
