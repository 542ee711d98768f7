/*
 * Loads app identity values into static fields. The version name comes from the package info, the
 * install source from manifest metadata, and the channel is fixed at first install by caching it
 * in Config. init() needs MainGlobals to already hold a context, and its order matters because
 * loadChannel copies installSource. Load failures are swallowed and leave the previous value,
 * which at startup is the empty string.
 */
package com.evrovan.toptennews.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.configs.Config;

public final class AppInfo2 {

    private static String APP_ID;

    public static String versionName = "";
    public static String channel = "";
    public static String installSource = "";

    public static String defaultSource = "0000";
    public static String defaultVersionName = "0.0.0.0000";

    public static void init() {
        loadVersionName();
        loadInstallSource();
        loadChannel();
    }

    public static void setAppId(String appId) {
        // Null or empty ids are rejected by throwing, so getAppId returns an empty string only
        // while no id has been set.
        if(TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appid参数不能为空");
        }
        APP_ID = appId;
    }

    public static String getAppId() {
        return APP_ID == null ? "" : APP_ID;
    }

    private static void loadVersionName() {
        Context context = MainGlobals.getContext().getApplicationContext();

        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;


        }catch(PackageManager.NameNotFoundException e){
        }
    }

    private static void loadInstallSource() {
        Context context = MainGlobals.getContext().getApplicationContext();

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The metadata value may be stored as a string or as an int. Bundle.getString returns
            // null for an int entry, so the int is read as a fallback, and 0 (absent) maps to
            // defaultSource.
            installSource = appInfo.metaData.getString("INSTALL_SOURCE");
            if (installSource == null) {
                int id = appInfo.metaData.getInt("INSTALL_SOURCE");
                installSource = id == 0 ? defaultSource : String.valueOf(id);
            }

        } catch (Exception exc) {
        }
    }

    public static void loadChannel() {
        String cacheChannel = Config.getInstance().getString(Config.ConfigIndex.Conf_Fist_Install_Channel);
        // A cached channel shorter than 4 characters is treated as missing and replaced by the
        // current install source. That value is then cached, so later launches keep it even if the
        // metadata changes.
        if (TextUtils.isEmpty(cacheChannel) || cacheChannel.length() < 4) {
            channel = installSource;
            Config.getInstance().putString(Config.ConfigIndex.Conf_Fist_Install_Channel, channel);
        } else {
            channel = cacheChannel;
        }

    }
}
