package com.evrovan.udp.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.evrovan.udp.push.packet.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

public class PhoneUtil {
    public static String getDeviceIdentifier(Context context) {
        String deviceId = "";
        if (context != null) {
            try {
                SharedPreferences preferences = PreferencesUtil.getAppPreferences(context, "push_service_setting");
                deviceId = preferences.getString("sogou_push_device_id", "");
                if (TextUtils.isEmpty(deviceId)) {
                    try {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        deviceId = null != tm ? tm.getDeviceId() : "";
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        String rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (!"9774d56d682e549c".equals(rawId)) {
                            deviceId = UUID.nameUUIDFromBytes(rawId.getBytes("utf8")).toString();
                        }
                    }

                    preferences.edit().putString("sogou_push_device_id", deviceId).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = null;
        if (context != null) {
            try {
                DeviceInfo info = new DeviceInfo();
                info.setBrand(android.os.Build.BRAND);
                info.setManufacturer(android.os.Build.MANUFACTURER);
                info.setModel(android.os.Build.MODEL);
                info.setProduct(android.os.Build.PRODUCT);
                info.setSdkVersion(android.os.Build.VERSION.SDK);
                info.setOsVersion(android.os.Build.VERSION.RELEASE);
                info.setAvailableMemory(getAvailableMemory(context));
                info.setTotalMemory(getTotalMemory(context));
                info.setRooted("" + isDeviceRooted());
                info.setDeviceType("" + 1);
                info.setAppList(getEncryptedAppList(context));
                deviceInfo = info;
            } catch (Exception ignored) {
            }
        }
        return deviceInfo;
    }

    public static boolean isXiaomiDevice(Context context){
        boolean isXiaomi = false;
        if (context != null) {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                isXiaomi = true;
            }
        }
        return isXiaomi;
    }

    public static String getEncryptedAppList(Context context) {
        String encryptedAppList = "";
        String rawAppList = getInstalledAppList(context);
        if(!TextUtils.isEmpty(rawAppList)){
            encryptedAppList = RSACoder.encrypt(rawAppList.getBytes(),RSACoder.PUBLIC_KEY);
            encryptedAppList = TextUtils.isEmpty(encryptedAppList)? "":encryptedAppList ;
        }
        return encryptedAppList;
    }

    /**
     * 获取已安装应用的"名称:包名"列表（过滤掉厂商系统应用）
     */
    public static String getInstalledAppList(Context context) {
        String appList = "";
        if (context != null) {
            try{
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> installPackages = pm.getInstalledPackages(0);
                if(null != installPackages){
                    int len = installPackages.size();
                    for(int i = 0; i < len; i++){
                        PackageInfo pInfo = installPackages.get(i);
                        if(null != pInfo){
                            ApplicationInfo info = pInfo.applicationInfo;
                            String pkName = info.packageName;
                            String appName = info.loadLabel(pm).toString();

                            if((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                // 系统应用
                                if (isNonSystemPackage(pkName)) {
                                    // 不属于厂商的系统应用也加入列表
                                    appList += appName + ":" + pkName + ",";
                                }
                            } else {
                                // 用户应用
                                appList += appName + ":" + pkName + ",";
                            }
                        }
                    }
                    // 去掉最后的逗号
                    if(null != appList && appList.length() > 1){
                        appList = appList.substring(0, appList.length() - 1);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return appList;
    }

    private static boolean isNonSystemPackage(String pkName) {
        if (null != pkName) {
            return !pkName.contains("android") && !pkName.contains("google") && !pkName.contains("xiaomi") && !pkName.contains("miui") && !pkName.contains("htc") && !pkName.contains("lenovo") && !pkName.contains("mediatek") && !pkName.contains("samsung") && !pkName.contains("yulong") && !pkName.contains("zte") && !pkName.contains("huawei");
        } else {
            return false;
        }
    }

    public static boolean isDeviceRooted() {
        boolean isRoot = false;
        if (new File("/system/bin/su").exists() && PhoneUtil.checkSuBinary("/system/bin/su")) {
            isRoot = true;
        } else if (new File("/system/xbin/su").exists() && PhoneUtil.checkSuBinary("/system/xbin/su")) {
            isRoot = true;
        }

        return isRoot;
    }

    private static boolean checkSuBinary(String path) {
        boolean rooted = false;
        if (!TextUtils.isEmpty(path)) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("ls -l " + path);
                if (process != null) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    if ((line = in.readLine()) != null) {
                        if (line.length() >= 4) {
                            char flag = line.charAt(3);
                            if (flag == 's' || flag == 'x') {
                                rooted = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {// 进程未结束时强制销毁
                    try {
                        process.exitValue();
                    } catch (IllegalThreadStateException ex) {
                        process.destroy();
                    }
                }
            }
        }
        return rooted;
    }

	private static String getAvailableMemory(Context context) {
        String value = "";
        if (context != null) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                value = Formatter.formatFileSize(context.getApplicationContext(), info.availMem);
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    private static String getTotalMemory(Context context) {
        String value = "";
        if (context != null) {
            try {
                FileReader localFileReader = new FileReader("/proc/meminfo");
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
                String meminfo = localBufferedReader.readLine();

                if (TextUtils.isEmpty(meminfo)) {
                    localBufferedReader.close();
                    return "";
                }

                String[] meminfos = meminfo.split("\\s+");
                long total =  (Integer.valueOf(meminfos[1]) * 1024L);
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
                value = Formatter.formatFileSize(context.getApplicationContext(),total);;
            } catch (Exception ignored) {
            }
        }
        return value;
    }


    /**
     * 获取应用程序版本号
     */
    public static String getAppVersion(Context context,String pkname) {
        String version = "0.0.0";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkname, 0);
                if (info != null) {
                    LogUtil.debug("TAG","getApplicationVersion(),context:"+context.getPackageName()+",packageName:"+pkname+",appversion:"+info.versionName);
                    version = info.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

}
