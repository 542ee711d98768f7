/*
 * Caches the device's installed apps in a map keyed by package name and mirrors the map's values
 * in a list for callers that need a List. init fills the map from the package manager, and
 * addDeviceAppInfo and removeDeviceAppInfo keep it current. Each of these three rebuilds the list
 * afterwards, so the list is only as fresh as the last of those calls. All writes to the map
 * synchronize on the map itself. Icons are loaded separately, on a background thread, into the
 * same DeviceAppInfo objects that the map and the list share.
 */
package app.search.sogou.sgappsearch.common.appstatus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LocalAppCenter {

    /**
     * Holds one installed app; iconDrawable stays null until loadAllAppIcon has reached that
     * entry.
     */
    public static class DeviceAppInfo {
        public String appName;
        public String packageName;
        public int versionCode;
        public String versionName;
        public Drawable iconDrawable;

        @Override
        public String toString() {
            return ("appName:" + appName + " packageName:" + packageName
                    + " versionCode:" + versionCode + " versionName:" + versionName);
        }
    }

    private static final String TAG = "LocalAppCenter";

    /**
     * Set once the background icon pass finishes; it is volatile so a later loadAllAppIcon call on
     * another thread sees the value that thread wrote.
     */
    private volatile boolean iconLoaded = false;
    private HashMap<String, DeviceAppInfo> deviceAppInfos = new HashMap<String, LocalAppCenter.DeviceAppInfo>();

    private static LocalAppCenter instance = null;

    /**
     * Null until init, addDeviceAppInfo or removeDeviceAppInfo runs. After that the same list
     * object is cleared and refilled, so callers that hold it see its contents change.
     */
    private List<DeviceAppInfo> localApps;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static LocalAppCenter getInstance() {
        if (instance == null) {
            instance = new LocalAppCenter();
        }
        return instance;
    }

    private LocalAppCenter() {
    }

    public void init(Context context) {
        if (context != null && context.getPackageManager() != null) {
            List<PackageInfo> packageInfoList = context.getPackageManager()
                    .getInstalledPackages(0);
            if (packageInfoList != null) {
                for (PackageInfo pinfo : packageInfoList) {
                    // Skips apps with FLAG_SYSTEM set and this app's own package, so neither
                    // appears in the cache or in the update request built from it.
                    if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    if ("app.search.sogou.sgappsearch".equals(pinfo.packageName)) {
                        continue;
                    }
                    DeviceAppInfo deviceAppInfo = new DeviceAppInfo();
                    deviceAppInfo.appName = pinfo.applicationInfo
                            .loadLabel(context.getPackageManager()).toString();
                    deviceAppInfo.packageName = pinfo.packageName;
                    deviceAppInfo.versionCode = pinfo.versionCode;
                    deviceAppInfo.versionName = pinfo.versionName;
                    synchronized (deviceAppInfos) {
                        // An entry already present is kept, not replaced, so an entry already
                        // added by addDeviceAppInfo is not overwritten by init.
                        if (!deviceAppInfos.containsKey(deviceAppInfo.packageName)) {
                            deviceAppInfos.put(deviceAppInfo.packageName, deviceAppInfo);
                        }
                    }
                }
            }
        }
        initLocalAppList();
    }

    /**
     * Looks the package up again instead of relying on the broadcast, and overwrites any existing
     * entry so an upgraded app's version code and name replace the old ones. If the package cannot
     * be found, the map is left unchanged but the list is still rebuilt.
     */
    public void addDeviceAppInfo(Context context, String packageName) {
        Logger.v(TAG, "before add size:" + deviceAppInfos.size());
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pinfo != null) {
                DeviceAppInfo deviceAppInfo = new DeviceAppInfo();
                deviceAppInfo.appName = pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                deviceAppInfo.versionName = pinfo.versionName;
                deviceAppInfo.versionCode = pinfo.versionCode;
                deviceAppInfo.packageName = pinfo.packageName;
                synchronized (deviceAppInfos) {
                    deviceAppInfos.put(deviceAppInfo.packageName, deviceAppInfo);
                }
            }

        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger.v(TAG, "have not find " + packageName);
        }

        initLocalAppList();
        Logger.v(TAG, "current app size:" + deviceAppInfos.size());
    }

    /**
     * Removes the entry only when the package manager no longer knows the package; if
     * getPackageInfo still succeeds, the entry stays and only a log line is written. The list is
     * rebuilt in either case.
     */
    public void removeDeviceAppInfo(Context context, String packageName) {
        Logger.v(TAG, "before remove size:" + deviceAppInfos.size());

        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pinfo != null) {
                Logger.v(TAG, "remove error !!! still exist " + packageName);
            }
        } catch (NameNotFoundException e) {
            Logger.v(TAG, "not exist any more,remove -" + packageName + "-");
            if (deviceAppInfos.containsKey(packageName)) {
                synchronized (deviceAppInfos) {
                    deviceAppInfos.remove(packageName);
                }
                Logger.v(TAG, "do remove");
            } else {
                Logger.v(TAG, "hash map not contains");
            }
        }

        initLocalAppList();
        Logger.v(TAG, "after remove size:" + deviceAppInfos.size());
    }

    public void printAllDeviceAppInfos() {
        Set<String> keySet = deviceAppInfos.keySet();
        for (String pName : keySet) {
            Logger.v(TAG, "-" + pName + "-   " + deviceAppInfos.get(pName));
        }
    }

    /**
     * Returns the cached entry or null; UpdateAppCenter.filterDeviceInfos treats null as not
     * installed.
     */
    public DeviceAppInfo hasInstalled(String packagename) {
        return deviceAppInfos.get(packagename);
    }

    public List<DeviceAppInfo> getLocalAppList() {
        return localApps;
    }

    /**
     * Copies the map's values while holding the map's lock, so a concurrent put or remove cannot
     * disturb the copy.
     */
    private void initLocalAppList() {
        if (localApps == null) {
            localApps = new ArrayList<LocalAppCenter.DeviceAppInfo>();
        }
        localApps.clear();
        synchronized (deviceAppInfos) {
            localApps.addAll(deviceAppInfos.values());
        }
    }

    public void loadAllAppIcon(final Handler handler, final PackageManager packageManager) {
        // After the first full pass, later calls skip the work and signal the handler at once with
        // what = 0.
        if (iconLoaded) {
            handler.sendEmptyMessage(0);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceAppInfo> snapshot;
                synchronized (deviceAppInfos) {
                    // Iterates over a copy taken under the lock, so installs or removals during
                    // the slow icon loading do not disturb the loop.
                    snapshot = new ArrayList<DeviceAppInfo>(deviceAppInfos.values());
                }
                for (DeviceAppInfo deviceAppInfo : snapshot) {
                    PackageInfo pinfo;
                    try {
                        pinfo = packageManager.getPackageInfo(deviceAppInfo.packageName, 0);
                        deviceAppInfo.iconDrawable = pinfo.applicationInfo.loadIcon(packageManager);
                    } catch (NameNotFoundException e) {
                        // A package removed since the snapshot keeps a null icon, and the loop
                        // goes on to the next entry.
                        e.printStackTrace();
                    }
                }
                // The handler is signalled before iconLoaded is set, so a call that arrives in
                // between starts a second pass.
                handler.sendEmptyMessage(0);
                iconLoaded = true;
            }
        }).start();
    }

    /**
     * Asks the package manager directly instead of the cache; a null or empty name returns false
     * without a lookup.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

}
