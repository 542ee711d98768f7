package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferencesUtil {


	public static SharedPreferences getAppPreferences(Context context, String appSetting) {
        SharedPreferences preferences = null;
        if (null != context && !TextUtils.isEmpty(appSetting)) {
            preferences = context.getSharedPreferences(context.getPackageName() + "." + appSetting, Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    public static SharedPreferences getPackagePreferences(Context context, String packageName, String appSetting) {
        SharedPreferences preferences = null;
        if (null != context && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appSetting)) {
            preferences = context.getSharedPreferences(packageName + "." + appSetting, Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    private static boolean getBoolean(Context context, String key, boolean default_value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            return preferences.getBoolean(key, default_value);
        } else {
            return default_value;
        }
    }

    private static long getLong(Context context, String key, long default_value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            return preferences.getLong(key, default_value);
        } else {
            return default_value;
        }
    }

    private static int getInt(Context context, String key, int default_value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            return preferences.getInt(key, default_value);
        } else {
            return default_value;
        }
    }

    private static String getString(Context context, String key, String default_value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            return preferences.getString(key, default_value);
        } else {
            return default_value;
        }
    }

    private static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    private static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    private static void putLong(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    private static void putInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences preferences = getAppPreferences(context, "push_service_setting");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void setMapSdkState(Context context, boolean state) {
        putBoolean(context, "map_sdk_state", state);
    }

    public static void setPushServiceEnabled(Context context, boolean enable){
        putBoolean(context, "push_service_enabled", enable);
    }

    public static boolean isNotiDisplay(Context context) {
        return getBoolean(context, "noti_display", true);
    }

    public static boolean isNotiRing(Context context) {
        return getBoolean(context, "noti_ring", true);
    }

    public static boolean isNotiVibrate(Context context) {
        return getBoolean(context, "noti_vibrate", true);
    }

    public static void setLastNetType(Context context, String netType) {
        putString(context, "last_net_type", netType);
    }

    public static long getCommlogUploadNextTime(Context context) {
        long defaultTime = 0;
        return getLong(context, "commlog_upload_next_time", defaultTime);
    }

    public static boolean isMapSdkState(Context context) {
        return getBoolean(context, "map_sdk_state", false);
    }

    public static void setNextConnectTime(Context context, long nextActionTime) {
        putLong(context, "next_connext_time", nextActionTime);
    }

    public static void setConnected(Context context, boolean is_connected) {
        putBoolean(context, "is_connected", is_connected);
    }

    public static void setClientId(Context context, String client_id) {
        putString(context, "client_id", client_id);
    }

    public static void setNextLogTime(Context context, long nextLogTime) {
        putLong(context, "next_log_time", nextLogTime);
    }

    public static void setCommlogUploadNextTime(Context context, long commlogNextTime) {
        putLong(context, "commlog_upload_next_time", commlogNextTime);
    }

    public static boolean isErrologUploadFlag(Context context) {
        return getBoolean(context, "errolog_upload_flag", true);
    }

    public static void setErrologUploadFlag(Context context, boolean flag) {
        putBoolean(context, "errolog_upload_flag", flag);
        putLong(context, "next_log_time", System.currentTimeMillis());
    }

    public static boolean isCommlogUploadFlag(Context context) {
        return getBoolean(context, "commlog_upload_flag", false);
    }

    public static void setCommlogUploadFlag(Context context, boolean flag) {
        putBoolean(context, "commlog_upload_flag", flag);
        putLong(context, "commlog_upload_next_time", System.currentTimeMillis());
    }

    /**
	 * 主动激活信息发送
	 */
	public static boolean isActiveEnable(Context context) {
		return getBoolean(context, "active_enable", false);
	}

	public static void setActiveEnable(Context context, boolean active_enable) {
		putBoolean(context, "active_enable", active_enable);
	}

	public static String getSDKVersion(Context context) {
		return getString(context, "sdk_version", "");
	}

	public static void setSdkVersion(Context context, String sdkVersion) {
		putString(context, "sdk_version", sdkVersion);
	}

	public static void setPriority(Context context,long priority){
		putLong(context,"priority", priority);
	}

	public static void saveClientId(Context context, String clientId) {
		putString(context, "client_id", clientId);
	}

	public static String getClientId(Context context) {
		return getString(context, "client_id", "");
	}

	public static void setNextActiveTime(Context context,long nextActiveTime){
		putLong(context,"next_active_time",nextActiveTime);
	}

	public static long getNextActiveTime(Context context){
		return getLong(context,"next_active_time",0);
	}

	public static void setNextInactiveTime(Context context,long nextInactiveTime){
		putLong(context,"next_inactive_time",nextInactiveTime);
	}

	public static long getNextInactiveTime(Context context){
		return getLong(context,"next_inactive_time",0);
	}

	public static void setLastConnectTime(Context context,long lastConnectTime){
		putLong(context,"last_connect_time",lastConnectTime);
	}

	public static long getLastConnectTime(Context context){
		return getLong(context,"last_connect_time",0);
	}

	/**
	 * 下次可以连接网络的时间
	 */
	public static long getNextConnectTime(Context context) {
        long defaultNextConnectTime = 0l;
        return getLong(context, "next_connext_time", defaultNextConnectTime);
    }

	public static void setWifiNums(Context context,int wifi_nums){
		putInt(context,"wifi_nums",wifi_nums);
	}

	public static int getWifiNums(Context context){
		return getInt(context,"wifi_nums",0);
	}
	
	public static void setMobileNums(Context context,int mobile_nums){
		putInt(context,"mobile_nums",mobile_nums);
	}

	public static int getMobileNums(Context context){
		return getInt(context,"mobile_nums",0);
	}
	
	/**
	 * 是否启动用户存活报警
	 * @return 默认返回false
	 */
	public static boolean isAlermSwitch(Context context){
		return getBoolean(context, "alerm_switch", false);
	}
	
	public static void setAlermSwitch(Context context,boolean isAlermSwitch){
		putBoolean(context, "alerm_switch", isAlermSwitch);
	}
}
