/*
 * Static entry points that turn host-app calls (init, bind, unbind, activity reports) into method
 * intents and send one copy to a push service in every package returned by Utils.getPushAppList.
 * Each path reads appid and appkey from the host app's manifest meta-data and stores the appid
 * under the push_service_setting preferences. It then builds an intent with the shared action
 * through createMethodIntent, tags it with a method name and hands it to startPushService.
 * initWithChannel records the channel, initialises labels, then runs start_push followed by
 * bind_push. The static channel field is the only state the class holds, and it is read when
 * bind_push is built.
 */
package com.evrovan.udp.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.udp.push.label.LabelManager;
import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.PhoneUtil;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.evrovan.udp.push.util.PushSDKUtil;
import com.evrovan.udp.push.util.Utils;

import java.util.ArrayList;

public class PushManager {
    
    /**
     * Channel label sent with bind_push. It stays empty until initWithChannel sets it, and
     * bindPush replaces an empty value with channel_null, which then persists for later calls.
     */
    private static String channel = "";

    /**
     * 设置服务可用状态
     * @param enabled 可用/不可用
     */
    public static void setServiceEnabled(Context context, boolean enabled) {
        // Also forced to false by startPushService whenever PushSDKUtil.checkAppConfig fails.
        PreferencesUtil.setPushServiceEnabled(context, enabled);
    }
    
    /**
     * @param channel SDK配置渠道号标识
     */
    public static void initWithChannel(Context context, String channel) {
        // Must be set before startPush, because startPush with outUsed true calls bindPush, which
        // reads this field.
        PushManager.channel = channel;

        // 初始化标签
        LabelManager.getInstance().init(context);

        //开始推送
        startPush(context, true, false);
    }

    /**
     * 外部调用绑定push服务
     *
     * @param context the Context
     */
    public static void bindPush(Context context) {
        LogUtil.log("TAG", "bindPushService");
        if (context != null) {
            try {
                String packageName = context.getPackageName();

                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // A missing appid key yields 0, so the appid stored and sent becomes the
                    // string 0.
                    int appId = applicationInfo.metaData.getInt("appid", 0);
                    String appKey = applicationInfo.metaData.getString("appkey");

                    PreferencesUtil.getAppPreferences(context, "push_service_setting").edit()
                            .putString("appid", "" + appId).apply();

                    Intent intent = createMethodIntent(context);
                    intent.putExtra("method", "bind_push");
                    intent.putExtra("app_id", "" + appId);
                    intent.putExtra("app_key", appKey);
                    intent.putExtra("app_version", PhoneUtil.getAppVersion(context, packageName));
                    intent.putExtra("package", packageName);
                    intent.putExtra("sdk_version", "4.0");
                    intent.putExtra("record_sdk_version", PreferencesUtil.getSDKVersion(context));

                    // Example: bindPush called before initWithChannel sees an empty channel and
                    // sends channel_null, and the field keeps that value afterwards.
                    if (TextUtils.isEmpty(channel)) {
                        channel = "channel_null";
                    }

                    intent.putExtra("sg_push_channel", channel);

                    startPushService(context, intent);
                }
            } catch (Exception e) {
                // Any failure, such as the package lookup throwing NameNotFoundException, ends the
                // bind with only a stack trace and no intent sent.
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计激活
     */
    public static void reportActivity(Context context) {
        if (context != null) {
            long nextActiveTime = PreferencesUtil.getNextActiveTime(context);
            long currTime = System.currentTimeMillis();
            // Throttles to one report per 10 seconds. Example: a send at time 1,000,000 ms sets
            // the next allowed time to 1,010,000, so a call at 1,005,000 is skipped and one at
            // 1,010,000 goes through. A stored value of 0 means no report has been made yet.
            if (nextActiveTime == 0 || currTime >= nextActiveTime) {
                PreferencesUtil.setNextActiveTime(context, currTime + 10000L);
                sendMethodIntent(context, "activity");
            }
        }
    }

    /**
     * 统计使用
     */
    public static void reportInActivity(Context context) {
        if (context != null) {
            long nextInActiveTime = PreferencesUtil.getNextInactiveTime(context);
            long currTime = System.currentTimeMillis();
            // Uses its own timestamp, separate from reportActivity, so an activity report does not
            // suppress an in_activity report.
            if (nextInActiveTime == 0 || currTime >= nextInActiveTime) {
                PreferencesUtil.setNextInactiveTime(context, currTime + 10000L);
                sendMethodIntent(context, "in_activity");
            }
        }
    }

    /**
     * @param packageName 外部调用取消绑定
     */
    static void unbindPush(Context context, String packageName) {
        if (context != null) {
            String packageName_self = context.getPackageName();
            // An unbind is only sent for a package other than the caller's own, so passing the
            // caller's own package name does nothing.
            if (!packageName_self.equals(packageName)) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName_self,
                            PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        int appId = applicationInfo.metaData.getInt("appid", 0);
                        String appKey = applicationInfo.metaData.getString("appkey");

                        // Writes the caller's own appid into its own package's preferences, not
                        // into those of the package being unbound.
                        PreferencesUtil
                                .getPackagePreferences(context, packageName_self,
                                        "push_service_setting")
                                .edit().putString("appid", "" + appId).apply();

                        Intent intent = createMethodIntent(context);
                        intent.putExtra("method", "unbind_push");
                        // package carries the target being unbound, while app_id and app_key are
                        // the caller's own.
                        intent.putExtra("package", packageName);
                        intent.putExtra("app_id", "" + appId);
                        intent.putExtra("app_key", appKey);
                        startPushService(context, intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void startPush(Context context, boolean outUsed, boolean is_direct_connect) {
        LogUtil.log("TAG", "initialize,outUsed:" + outUsed + ",isDirect:" + is_direct_connect);
        if (context != null) {
            String packageName = null;
            String appid = null;
            String appkey = null;
            float sdkVersion = 0.0f;
            try {
                packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                // If meta-data is absent, appid and appkey stay null, and null is stored and sent.
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    appid = "" + applicationInfo.metaData.getInt("appid", 0);
                    appkey = applicationInfo.metaData.getString("appkey");
                    sdkVersion = applicationInfo.metaData.getFloat("SdkVersion");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//检测SdkVersion
                // String.valueOf(4.0f) is 4.0, so a manifest float of 4.0 passes, while a missing
                // key gives 0.0 and fails. A mismatch only prints a stack trace, and start_push is
                // still sent.
                if (!"4.0".equals(String.valueOf(sdkVersion))) {
                    throw new Exception("sdkVersion_in_manifest_isn't_sdkVersion_in_jar! ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            PreferencesUtil.getAppPreferences(context, "push_service_setting").edit()
                    .putString("appid", appid).apply();

            Intent intent = createMethodIntent(context);
            intent.putExtra("method", "start_push");
            intent.putExtra("app_id", appid);
            intent.putExtra("app_key", appkey);
            intent.putExtra("package", packageName);
            intent.putExtra("direct_connect", is_direct_connect);

            startPushService(context, intent);
            // start_push is dispatched before bind_push, so each target's startService calls
            // arrive in that order.
            if (outUsed) {
                bindPush(context);
            }
        }
    }

    static void startPushService(Context context, Intent intent) {
        LogUtil.log("TAG", "startPushService");

        if (context != null) {
            try {
                // A failed config check turns the service flag off but does not stop the dispatch
                // below.
                if (!PushSDKUtil.checkAppConfig(context)) {
                    setServiceEnabled(context, false);
                }

                String method = "";
                String app_id = "";
                String app_key = "";
                String package_name = "";
                // Shadows the static channel field. The value forwarded is the one carried in the
                // intent extras.
                String channel = "";
                boolean direct_connect = false;
                String message_id = "";
                String app_version = "";
                String sdk_version = "";
                String data = "";
                String record_sdk_version = "";

                // Extras that are absent come back as null strings or false and are forwarded
                // unchanged.
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    method = bundle.getString("method");
                    LogUtil.log("TAG", "action:" + intent.getAction() + ",method:" + method);
                    app_id = bundle.getString("app_id");
                    app_key = bundle.getString("app_key");
                    package_name = bundle.getString("package");
                    app_version = bundle.getString("app_version");
                    sdk_version = bundle.getString("sdk_version");
                    direct_connect = bundle.getBoolean("direct_connect");
                    message_id = bundle.getString("message_id");
                    data = bundle.getString("data");
                    record_sdk_version = bundle.getString("record_sdk_version");
                    channel = bundle.getString("sg_push_channel");
                }
                // Fan-out: each listed package gets its own intent with the same action and a copy
                // of every extra read above.
                ArrayList<String> apps = Utils.getPushAppList(context);
                if (apps != null) {
                    LogUtil.log("TAG", "appList size:" + apps.size());

                    for (int i = 0; i < apps.size(); i++) {
                        String name = apps.get(i);
                        LogUtil.log("TAG", "start name:" + name);

                        Intent service_intent = new Intent();
                        service_intent.setAction(intent.getAction());
                        // An explicit component names the PushService class inside each listed
                        // package, so only that service is started there.
                        service_intent.setComponent(new ComponentName(name, PushService.class.getName()));
                        service_intent.putExtra("method", method);
                        service_intent.putExtra("app_id", app_id);
                        service_intent.putExtra("app_key", app_key);
                        service_intent.putExtra("package", package_name);
                        service_intent.putExtra("direct_connect", direct_connect);
                        service_intent.putExtra("app_version", app_version);
                        service_intent.putExtra("sdk_version", sdk_version);
                        service_intent.putExtra("message_id", message_id);
                        service_intent.putExtra("data", data);
                        service_intent.putExtra("record_sdk_version", record_sdk_version);
                        service_intent.putExtra("sg_push_channel", channel);
                        context.startService(service_intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Intent createMethodIntent(Context context) {
        Intent intent = new Intent("com.evrovan.pushservice.action.METHOD");
        // Guarded by API level 12, the first level that defines this flag. setFlags replaces any
        // flags already on the intent.
        if (Build.VERSION.SDK_INT >= 12) {
            // FLAG_INCLUDE_STOPPED_PACKAGES
            intent.setFlags(0x00000020);
        }
        return intent;
    }

    /**
     * 紧紧发送method
     *
     * @param context the context
     * @param method  the method
     */
    private static void sendMethodIntent(Context context, String method) {
        // Unlike bindPush, this sends no channel, version or sdk extras, so targets receive those
        // as null.
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            String appid;
            String appkey;
            // Without meta-data nothing is sent, though the reporting callers have already moved
            // their throttle time forward.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                appid = "" + applicationInfo.metaData.getInt("appid", 0);
                appkey = applicationInfo.metaData.getString("appkey");

                PreferencesUtil.getAppPreferences(context, "push_service_setting").edit()
                        .putString("appid", appid).apply();

                Intent intent = createMethodIntent(context);
                intent.putExtra("method", method);
                intent.putExtra("package", packageName);
                intent.putExtra("app_id", appid);
                intent.putExtra("app_key", appkey);

                startPushService(context, intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
