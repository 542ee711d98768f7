/*
 * Collects device and app facts for the rest of the program: screen size and density, a device
 * identifier, the wifi MAC, a subscriber ID, a distribution channel, the version code and a ROM
 * check. Most values are read from system services through the application singleton and cached in
 * static fields, so later calls return the cached value. The device identifier is also saved
 * through AppConfig, and it falls back first to an installation ID and then to a time-and-random
 * string. The window manager and display are fetched in static initializers, so the application
 * instance must be available before this class is first used.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.search.sogou.sgappsearch.application.SGSearchApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Random;

public class DeviceInfo2 {

    /**
     * Resolved once when the class loads, so it depends on the application instance already
     * existing at that moment.
     */
    private static WindowManager windowManager = (WindowManager) SGSearchApplication
            .getInstance2().getSystemService(Context.WINDOW_SERVICE);
    private static Display defaultDisplay = windowManager.getDefaultDisplay();
    private static DisplayMetrics displayMetrics = null;

    private static int screenLongSide = 0;
    private static int screenShortSide = 0;
    /**
     * Rotation recorded when displayMetrics was last filled; a different rotation makes
     * getDisplayMetrics rebuild the metrics.
     */
    private static int lastOrientation;
    private static String imei = null;
    private static String mac = null;
    private static String channelName;
    private static String trackingId = null;
    private static String imsi = null;

    /**
     * Keep the raw subscriber ID from the telephony manager and, when that was empty, the result
     * of readImsiFallback, apart from the normalized imsi.
     */
    private static String imsiCopy = null;
    private static String imsiFallback = null;

    /**
     * Asset name read by getDocId through AssetReader.
     */
    private static final String DOCID_FILE_NAME = "docid";

    /**
     * Public, non-final ints holding 0, 1 and the powers of two from 16 to 128, so any caller can
     * reassign them.
     */
    public static int flagZero = 0;
    public static int flagOne = 1;
    public static int flagSixteen = 1 << 4;
    public static int flagThirtyTwo = 1 << 5;
    public static int flagSixtyFour = 1 << 6;
    public static int flagOneTwentyEight = 1 << 7;

    /**
     * Zero means not loaded yet; getVersionCode reloads while it stays zero, so a failed lookup is
     * retried on every call.
     */
    private static int versionCode = 0;
    private static String versionName = null;

    /**
     * colorOsChecked makes isColorOs probe only once; colorOsFlag holds that single answer.
     */
    private static boolean colorOsFlag = false;
    private static boolean colorOsChecked = false;


    /**
     * get screen size
     */
    public static int getScreenLongSide() {
        // Re-reads the display on every call, so the value is current; the larger of width and
        // height is kept, e.g. 1080x1920 in either rotation gives 1920.
        initScreenSize();
        return screenLongSide;
    }

    /**
     * DP to PX
     */
    public static int dpToPx(final int dp) {
        // Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * getDisplayMetrics(SGSearchApplication.getInstance2()).density + 0.5f);
    }

    public static int getSdkVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }

    /**
     * 获取设备IEMI (如果获取不到，则使用改机信息)
     */
    public static String getImei() {
        // The null check makes the full lookup run once per process; after that the cached value
        // is returned, apart from the empty check below.
        if (imei == null) {
            // 先读取已保存的IMEI
            imei = AppConfig.getInstance().getIMEI();
            if (!TextUtils.isEmpty(imei) && imei.trim().length() > 0) {
                return imei;
            }

            TelephonyManager teleManager = (TelephonyManager) SGSearchApplication
                    .getInstance2().getSystemService(Context.TELEPHONY_SERVICE);
            String value = null;
            try {
                // getDeviceId can throw, for example when the phone permission is not granted; the
                // exception is printed, value stays null, and the random fallback is used.
                value = teleManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(value)) {
                long data = -1L;
                try {
                    // Non-numeric IDs leave data at -1, so only an all-digit zero such as
                    // "000000000000000" counts as zero below.
                    data = Long.parseLong(value);
                } catch (Exception e) {
                }
                // Rejects IDs that contain "null" or "NULL", parse to zero or are shorter than six
                // characters, e.g. "12345", and uses the per-installation UUID instead.
                if (value.contains("null") || value.contains("NULL") || data == 0
                        || value.length() < 6) {
                    value = InstallationUtils.getInstallationId(SGSearchApplication.getInstance2());
                }
                // Checked again because getInstallationId returns null when its file can't be
                // written or read; a time-and-random string is used then.
                if (value == null || value.contains("null") || value.contains("NULL")
                        || value.length() < 6) {
                    value = generateFallbackId();
                }
                imei = value;
            } else {
                String fakeImei = generateFallbackId();
                imei = fakeImei;
            }

            // Saved whichever source won, so the next launch takes the early return at the top.
            AppConfig.getInstance().setIMEI(imei);
        }

        // Final guard: after this block the returned identifier is never empty, and a fresh
        // fallback is saved when it was.
        if (TextUtils.isEmpty(imei)) {
            imei = generateFallbackId();
            AppConfig.getInstance().setIMEI(imei);
        }

        return imei;
    }

    /**
     * 获取wifi 的mac 地址
     */
    public static String getMacAddress() {
        // readWifiMac turns a null MAC into "mac unknown", so the shell read of the wlan0 address
        // file below runs only when mac already held an empty string.
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        mac = readWifiMac();

        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }

        String line = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Takes the first line the command prints, trimmed; with no output mac keeps its
            // previous value.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();// 去空格
                    break;
                }
            }
            input.close();
            ir.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String readWifiMac() {
        if (mac == null) {
            // Queried only while mac is null; a missing or empty address becomes the placeholder
            // "mac unknown", which then stays cached.
            mac = ((WifiManager) SGSearchApplication
                    .getInstance2().getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE)).getConnectionInfo()
                    .getMacAddress();
            if (mac == null || mac.equals("")) {
                mac = "mac unknown";
            }
        }
        return mac;
    }

    private static String generateFallbackId() {
        Random random = new Random();
        // Joins the current epoch milliseconds with a random number from 0 to 999999, e.g.
        // 123456789 and 42 give "12345678942"; the random part is not zero-padded, so lengths
        // vary.
        return "" + System.currentTimeMillis() + random.nextInt(1000000);
    }

    private static void initScreenSize() {
        // Width and height follow the current rotation; the max and min below make the long and
        // short sides independent of it.
        final int tempLong = defaultDisplay.getWidth();
        final int tempShort = defaultDisplay.getHeight();

        if (defaultDisplay.getOrientation() == Surface.ROTATION_90
                && tempLong >= tempShort) {
            screenLongSide = Math.max(tempLong, tempShort);
            screenShortSide = Math.min(tempLong, tempShort);
        } else {
            screenLongSide = Math.max(tempLong, tempShort);
            screenShortSide = Math.min(tempLong, tempShort);
        }
    }

    public static String getImsi() {
        // Cached after the first call, including an empty result, so the lookups run once per
        // process.
        if (imsi != null) {
            return imsi;
        }
        Context context = SGSearchApplication.getInstance2();
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Primary read; if it is null or empty, readImsiFallback tries the dual-SIM sources.
        imsi = manager.getSubscriberId();
        imsiCopy = imsi;

        /**
         * 采用后备途径读取imsi
         */
        if (TextUtils.isEmpty(imsi)) {
            imsi = readImsiFallback(context);
            imsiFallback = imsi;
        }

        // Turns a failed lookup into an empty string, so this method never returns null.
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 后备途径读取imsi
     *
     * @param context
     * @return
     */
    private static String readImsiFallback(final Context context) {
        // Tries four sources in turn and returns the first non-empty answer; each attempt swallows
        // its own exceptions, so a missing service, class or method just moves on to the next. If
        // none succeeds, whatever the later attempts left is returned, which may be null or empty.
        String imsiResult = null;
        TelephonyManager telephonyManager = null;

        /**
         * 尝试获取双卡的序列号
         */
        try {
            // A second telephony service under the name "phone2"; where none exists
            // getSystemService returns null, the call throws, and the catch moves on.
            telephonyManager = (TelephonyManager) context
                    .getSystemService("phone2");
            imsiResult = telephonyManager.getSubscriberId();
            if (!TextUtils.isEmpty(imsiResult)) {
                return imsiResult;
            }
        } catch (Exception e) {
        }

        /**
         * 尝试获取双卡的序列号
         */
        try {
            /**
             * 适用于宇龙双卡手机
             */
            Class<?> clazz = Class
                    .forName("com.yulong.android.telephony.CPTelephonyManager");
            if (clazz != null) {
                Constructor<?> c = clazz.getConstructor(Context.class);
                if (c != null) {
                    Object object = c.newInstance(context);
                    // Reflective call on a vendor dual-SIM manager with the argument 2; an Integer
                    // result is turned into its decimal string.
                    Method m = clazz.getDeclaredMethod("getDualSubscriberId",
                            int.class);
                    if (m != null) {
                        m.setAccessible(true);
                        Object ret = m.invoke(object, 2);
                        if (ret instanceof String) {
                            imsiResult = (String) ret;
                        } else if (ret instanceof Integer) {
                            imsiResult = ret.toString();
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(imsiResult)) {
                return imsiResult;
            }
        } catch (Exception e) {
        }

        /**
         * 尝试获取双卡中第二张卡的序列号
         */
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A hidden per-slot variant on the platform TelephonyManager, called with index 1.
            Method m = TelephonyManager.class.getDeclaredMethod(
                    "getSubscriberIdGemini", int.class);
            imsiResult = (String) m.invoke(telephonyManager, 1);

            if (!TextUtils.isEmpty(imsiResult)) {
                return imsiResult;
            }
        } catch (Exception e) {
        }

        /**
         * 尝试获取双卡 第二张卡的序列号
         */
        try {
            // Last attempt, through a multi-SIM manager class, again with index 1; its result is
            // returned even when it is empty.
            Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
            if (clazz != null) {
                Constructor<?> c = clazz.getConstructor(Context.class);
                if (c != null) {
                    Object object = c.newInstance(context);
                    Method m = clazz.getDeclaredMethod("getSubscriberId", int.class);
                    imsiResult = (String) m.invoke(object, 1);
                }
            }
            TextUtils.isEmpty(imsiResult);
        } catch (Exception e) {
        }

        return imsiResult;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Rebuilt when nothing is cached or the rotation has changed since the last fill, so the
        // returned width and height match the current orientation.
        if (displayMetrics == null || defaultDisplay.getOrientation() != lastOrientation) {
            lastOrientation = defaultDisplay.getOrientation();
            displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static String getDocId() {
        // Text of the asset named by DOCID_FILE_NAME with whitespace removed, or null when it
        // can't be read.
        return AssetReader.readAssetAsString(DOCID_FILE_NAME);
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        return readChannelFromMetaData(SGSearchApplication.getInstance2());
    }

    /**
     * 通过Meta-Data从Android Manifest文件中获取渠道号
     *
     * @param context Context
     * @return Channel Name
     */
    public static String readChannelFromMetaData(Context context) {
        // Cached once non-empty. The "" prefix turns a missing key into the string "null", which
        // is then cached; only a failed package lookup gives "unknown".
        if (TextUtils.isEmpty(channelName)) {
            try {
                channelName = ""+ context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA).metaData
                        .getString("UMENG_CHANNEL");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                channelName = "unknown";
            }
        }
        return channelName;
    }

    /**
     * 获取app版本号
     *
     * @return 若获取成功则返回版本号 ; 若获取失败则返回0
     */
    public static int getVersionCode() {
        // Zero also means not loaded, so the package lookup repeats while it keeps failing.
        if (versionCode == 0) {
            loadVersionInfo();
        }
        return versionCode;
    }

    /**
     * 获取app版本信息
     */
    public static void loadVersionInfo() {
        // Fills versionCode and versionName together from this app's own package info; on failure
        // both keep their previous values.
        String packageName = SGSearchApplication.getInstance2().getPackageName();
        try {
            PackageInfo packInfo = SGSearchApplication
                    .getInstance2().getPackageManager().getPackageInfo(
                            packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionCode;
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isColorOs() {
        // The result of the first probe is kept for the life of the process, even when that probe
        // threw.
        if (colorOsChecked) {
            return colorOsFlag;
        }
        colorOsChecked = true;
        try {
            String prop = BuildProperties.getInstance().getProperty("ro.rom.different.version", null);
            // True only when the ROM version property is present and begins with that prefix.
            if (!TextUtils.isEmpty(prop) && prop.startsWith("ColorOS")) {
                colorOsFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorOsFlag;
    }
}
