package com.evrovan.udp.push.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * What the running push service knows about its own app: the appid and appkey of the manifest's meta-data.
 */
public class CommonInfo {
    private static final CommonInfo instance = new CommonInfo();

    private int appId;
    private String appKey;

    public static CommonInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appId = info.metaData != null ? info.metaData.getInt("appid", 0) : 0;
            appKey = info.metaData != null ? info.metaData.getString("appkey") : null;
        } catch (PackageManager.NameNotFoundException e) {
            appId = 0;
        }
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
