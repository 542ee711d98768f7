package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the apps that carry the push SDK (each declares the METHOD receiver) and reads their push settings.
 */
public class Utils {

    /** The app's push switch: the saved setting, else the manifest's PushServiceEnabledDefault (true if absent). */
    public static boolean isPushEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean defaultEnabled = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                defaultEnabled = info.metaData.getBoolean("PushServiceEnabledDefault", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return PreferencesUtil.getAppPreferences(context, "push_service_setting")
                .getBoolean("push_service_enabled", defaultEnabled);
    }

    /** Every installed package that carries the push SDK. */
    public static ArrayList<String> getPushAppPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        List<ResolveInfo> receivers = PushSDKUtil.queryPushReceivers(context);
        if (receivers != null) {
            for (ResolveInfo info : receivers) {
                String name = info.activityInfo.packageName;
                if (!packages.contains(name)) {
                    packages.add(name);
                }
            }
        }
        return packages;
    }

    /** The packages carrying the SDK whose push is switched on: those a push request is sent to. */
    public static ArrayList<String> getPushAppList(Context context) {
        ArrayList<String> apps = new ArrayList<String>();
        for (String name : getPushAppPackages(context)) {
            Context other = packageContext(context, name);
            if (other != null && isPushEnabled(other)) {
                apps.add(name);
            }
        }
        return apps;
    }

    public static boolean hasOtherPushService(Context context) {
        for (String name : getPushAppList(context)) {
            if (!name.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The package whose push service holds the connection now, or "" if none does. */
    public static String getConnectedService(Context context) {
        for (String name : getPushAppPackages(context)) {
            SharedPreferences preferences = packagePreferences(context, name);
            if (preferences != null && preferences.getBoolean("is_connected", false)) {
                return name;
            }
        }
        return "";
    }

    /**
     * The package that should run the one push service: the connected one, else the enabled one of the highest
     * priority (the first in the list on a tie).
     */
    public static String getPreferredPackageName(Context context) {
        String connected = getConnectedService(context);
        if (!connected.isEmpty()) {
            return connected;
        }
        String preferred = "";
        long best = Long.MIN_VALUE;
        for (String name : getPushAppList(context)) {
            SharedPreferences preferences = packagePreferences(context, name);
            long priority = preferences == null ? 0 : preferences.getLong("priority", 0);
            if (priority > best) {
                best = priority;
                preferred = name;
            }
        }
        return preferred;
    }

    /** 1 if a sorts after b, 0 if they are equal, -1 if a sorts before b. */
    public static int compareString(String a, String b) {
        return Integer.signum(a.compareTo(b));
    }

    private static Context packageContext(Context context, String packageName) {
        if (packageName.equals(context.getPackageName())) {
            return context;
        }
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences packagePreferences(Context context, String packageName) {
        Context other = packageContext(context, packageName);
        return other == null ? null : PreferencesUtil.getPackagePreferences(other, packageName, "push_service_setting");
    }
}
