package com.evrovan.udp.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.evrovan.udp.push.PushSDK;
import com.evrovan.udp.push.PushService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PushSDKUtil {
    public static List<ResolveInfo> queryPushReceivers(Context context) {
        List<ResolveInfo> receivers = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String IENTTYPE = "com.evrovan.pushservice.action.METHOD";
            Intent intent = new Intent(IENTTYPE);
            receivers = packageManager.queryBroadcastReceivers(intent, 0);
        }
        return receivers;
    }

    public static String getPushPackageNames(Context context) {
        String pushPackages = null;
        if (context != null) {
            List<ResolveInfo> receivers = PushSDKUtil.queryPushReceivers(context);
            if (receivers != null) {
                pushPackages = "";
                for (ResolveInfo resolveInfo : receivers) {
                    if (resolveInfo != null) {
                        pushPackages += resolveInfo.activityInfo.packageName + ",";
                    }
                }

                if (pushPackages != null && pushPackages.length() > 1) {
                    pushPackages = pushPackages.substring(0, pushPackages.length() - 1);
                    pushPackages = RSACoder.encrypt(pushPackages.getBytes(),RSACoder.PUBLIC_KEY);
                }
            }
        }
        return pushPackages;
    }

    public static void clearBindPreferences(Context context) {
        SharedPreferences preferences = PreferencesUtil.getAppPreferences(context, "push_service_setting_bind");
        preferences.edit().clear().apply();
    }

    public static String findPackageByAppId(String appId, Context context) {
        String packageName = null;

        if (!TextUtils.isEmpty(appId) && context != null) {
            List<ResolveInfo> receivers = PushSDKUtil.queryPushReceivers(context);
            if (receivers != null) {
                Iterator<ResolveInfo> itor = receivers.iterator();

                Context pushContext = null;
                String pname = null;
                String id = null;
                ApplicationInfo applicationInfo;
                HashMap<String, String> packageNames = PushSDK.getInstance(context).getPackageNames();
                try {
                    while (itor.hasNext()) {
                        ResolveInfo resolveInfo = itor.next();
                        if (resolveInfo != null) {
                            pname = resolveInfo.activityInfo.packageName;
                            pushContext = context.createPackageContext(pname, Context.CONTEXT_IGNORE_SECURITY);
                            if (pushContext != null) {
                                id = PreferencesUtil.getPackagePreferences(pushContext, pname, "push_service_setting").getString("appid", null);
                                if (TextUtils.isEmpty(id)) {
                                    applicationInfo = pushContext.getPackageManager().getApplicationInfo(pname, PackageManager.GET_META_DATA);
                                    if (applicationInfo.metaData != null) {
                                        id = "" + applicationInfo.metaData.getInt("appid", 0);
                                    }
                                }

                                if (!TextUtils.isEmpty(id)) {
                                    if (id.equals(appId)) {
                                        packageName = pname;
                                    }
                                    if (!packageNames.containsKey(id)) {
                                        packageNames.put(id, pname);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return packageName;
    }

    public static boolean shouldYieldPush(Context context) {
        boolean should = true;

        if (context == null) {
            return should;
        }

        try {
            SharedPreferences preferences = PreferencesUtil.getAppPreferences(context, "push_service_setting");

            long localPriority = preferences.getLong("priority", 0);
            int localHashcode = context.getPackageName().hashCode();
            ApplicationInfo local_info;

            if (localPriority == 0) {
                localPriority = calculatePriority(context);
                preferences.edit().putLong("priority", localPriority).apply();
            }
            // 本应用的推送开关关闭时直接让出
            local_info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (local_info != null && local_info.metaData != null) {
                boolean default_enable = local_info.metaData.getBoolean("PushServiceEnabledDefault", true);
                if (!default_enable) {
                    if (!preferences.getBoolean("push_service_enabled", false)) {
                        return true;
                    }
                } else {
                    if (!preferences.getBoolean("push_service_enabled", true)) {
                        return true;
                    }
                }
            }

            if(PhoneUtil.isXiaomiDevice(context)){
                String token = Utils.getPreferredPackageName(context);
                if (!TextUtils.isEmpty(token)) {
                    should =  token.equals(context.getPackageName()) ? false:true;
                } else {
                    should = false;
                }
                return should;
            }

            List<ResolveInfo> receivers = PushSDKUtil.queryPushReceivers(context);
            if (receivers == null) {
                should = true;
            } else {
                if (receivers != null && receivers.size() <= 1) {
                    should = false;
                } else {
                    Iterator<ResolveInfo> itor = receivers.iterator();
                    Context otherContext;
                    String otherPackageName;
                    int otherHashCode;
                    long otherPriority;
                    ApplicationInfo info;
                    SharedPreferences other_preferences;
                    boolean default_enable;
                    while (itor.hasNext()) {
                        ResolveInfo resolveInfo = itor.next();
                        otherPackageName = resolveInfo.activityInfo.packageName;
                        if (!context.getPackageName().equals(otherPackageName)) {
                            otherContext = context.createPackageContext(otherPackageName, Context.CONTEXT_IGNORE_SECURITY);
                            if (otherContext != null) {
                                other_preferences = PreferencesUtil.getAppPreferences(otherContext, "push_service_setting");
                                info = otherContext.getPackageManager().getApplicationInfo(otherContext.getPackageName(), PackageManager.GET_META_DATA);
                                if (info != null && info.metaData != null) {
                                    default_enable = info.metaData.getBoolean("PushServiceEnabledDefault", true);
                                    if (!default_enable) {
                                        if (!other_preferences.getBoolean("push_service_enabled", false)) {
                                            continue;
                                        }
                                    } else {
                                        if (!other_preferences.getBoolean("push_service_enabled", true)) {
                                            continue;
                                        }
                                    }
                                } else if (info == null) {
                                    continue;
                                }

                                otherPriority = other_preferences.getLong("priority", 0);
                                if (otherPriority == 0) {
                                    otherPriority = calculatePriority(otherContext);
                                }

                                if (otherPriority > localPriority) {
                                    LogUtil.writeLog(context, LogUtil.formatLog(1, "localPriority=" + localPriority + ";otherPackageName=" + otherPackageName + ",otherPriority=" + otherPriority));
                                    return true;
                                } else if (otherPriority == localPriority) {
                                    otherHashCode = otherPackageName.hashCode();
                                    if (otherHashCode > localHashcode) {
                                        LogUtil.writeLog(context, LogUtil.formatLog(1, "localPriority=" + localPriority + ";otherPackageName=" + otherPackageName + ",otherPriority=" + otherPriority));
                                        return true;
                                    } else if (otherHashCode == localHashcode) {
                                        String[] other_strs = otherPackageName.split("\\.");
                                        String[] local_strs = context.getPackageName().split("\\.");
                                        int other_pos = other_strs.length;
                                        int local_pos = local_strs.length;
                                        int pos = other_pos >= local_pos ? local_pos : other_pos;
                                        int result;

                                        // 从包名末段开始逐段比较
                                        for (int i = 0; i < pos; i++) {
                                            result = Utils.compareString(other_strs[other_pos - i - 1], local_strs[local_pos - i - 1]);
                                            if (result == 1) {
                                                return true;
                                            } else if (result == 0) {
                                                continue;
                                            } else {
                                                should = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    should = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            should = true;
        }


        return should;
    }

    public static long calculatePriority(Context context) {
        long priority = 0;
        if (context != null) {
            if (checkAppConfig(context)) {
                priority = calculateLocalPriority(context);
            } else {
                priority = -1;
            }
        }
        return priority;
    }

    private static long calculateLocalPriority(Context context) {
        long priority = 1;
        try {
            if (context == null) {
                return priority;
            }
            String packageName = context.getPackageName();
            ApplicationInfo __info__ = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            priority = __info__.metaData != null ? priority + (long) (10 * __info__.metaData.getFloat("SdkVersion")) : priority;
            priority = isSystemApp(context, packageName) ? ++priority : priority;
        } catch (Exception e) {
            LogUtil.writeLog(context, LogUtil.formatLog(0, "PushSDKUtil.calculatePriority()_is_error!!!"));
            e.printStackTrace();
        }
        return priority;
    }

    private static boolean isSystemApp(Context context, String packageName) {
        boolean isSys = false;

        if (context == null || TextUtils.isEmpty(packageName)) {
            return isSys;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            isSys = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSys;
    }

    // 优先级检查
    public static boolean checkAppConfig(Context context) {
        LogUtil.debug("TAG","checkAppConfig");
        if (context != null) {
            if (!checkAppPermissions(context)) {
                LogUtil.debug("TAG","checkAppPermission fail!!!");
            } else if (!checkAppContext(context)) {
                LogUtil.debug("TAG","checkAppAction fail!!!");
            } else if (!checkAppService(context)) {
                LogUtil.debug("TAG","checkAppService fail!!!");
            } else {
                return true;
            }
        }
        return false;
    }

    private static final String[] PERMISSIONS = new String[]{
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.VIBRATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE"};

    // 判断是否已全部权限的获取
    private static boolean checkAppPermissions(Context context) {
        boolean flag = false;
        if (context != null) {
            try {
                String[] requestedPermissions = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < PERMISSIONS.length; i++) {
                        LogUtil.debug("TAG","permission:"+PERMISSIONS[i]+" check");
                        if (containsIgnoreCase(PERMISSIONS[i], requestedPermissions)) {
                            continue;
                        } else {
                            LogUtil.debug("TAG","permission:"+PERMISSIONS[i]+" check fail!!!");
                            return flag;
                        }
                    }
                    flag = true;
                }
            } catch (Exception ignored) {
            }
        }
        return flag;
    }

    // 判断Context是否有效
    private static boolean checkAppContext(Context context) {
        return context != null;
    }

    // 判断Service是否可启动
    private static boolean checkAppService(Context context) {
        boolean flag = false;
        if (context != null) {
            try {
                String PK_NAME = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(PK_NAME, PackageManager.GET_SERVICES);
                ServiceInfo[] serviceInfos = info.services;
                if (serviceInfos != null) {
                    int len = serviceInfos.length;
                    for (int i = 0; i < len; i++) {
                        ServiceInfo si = serviceInfos[i];
                        if (PushService.class.getName().equals(si.name)) {
                            flag = si.exported && si.enabled ? true : false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private static boolean containsIgnoreCase(String data, String[] dataSet) {
        boolean flag = false;
        if (dataSet != null && !TextUtils.isEmpty(data)) {
            for (int i = 0; i < dataSet.length; i++) {
                if (data.equalsIgnoreCase(dataSet[i])) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
