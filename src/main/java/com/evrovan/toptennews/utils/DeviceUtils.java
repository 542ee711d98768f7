package com.evrovan.toptennews.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.evrovan.toptennews.common.model.HidUtils;
import com.evrovan.toptennews.main.MainGlobals;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts, ids and small helpers that the news module's requests, pingbacks and screens share.
 * Values the device does not give (no permission, no telephony) come back as "".
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable id of this install: derived from the hid file. */
    public static String getUuid(Context context) {
        return UUID.nameUUIDFromBytes(HidUtils.getHid(context).getBytes()).toString();
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String createSessionId() {
        return Md5Utils.md5Hex(generateUuid() + System.currentTimeMillis());
    }

    public static String getRequestKey() {
        return generateUuid();
    }

    public static String getUrlKey(String url) {
        return Md5Utils.md5Hex(url == null ? "" : url);
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(MainGlobals.getContext());
    }

    public static int getScreenHeight() {
        return getScreenHeight(MainGlobals.getContext());
    }

    /** Screen size as "width*height". */
    public static String getResolution() {
        return getScreenWidth() + "*" + getScreenHeight();
    }

    public static String getDensity() {
        return String.valueOf(metrics(MainGlobals.getContext()).density);
    }

    @SuppressLint("MissingPermission")
    public static String getRouterMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String bssid = info == null ? null : info.getBSSID();
            return bssid == null ? "" : bssid;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Adds the device's ids that the common params do not carry yet. */
    public static void addDeviceParams(Context context, ContentValues params) {
        if (!params.containsKey("hid")) {
            params.put("hid", HidUtils.getHid(context));
        }
    }

    /** Device facts for pingbacks, as "&key=value" pairs. */
    public static String getExtraParams(Context context) {
        return "&os=" + encodeUrl(Build.VERSION.RELEASE, "UTF-8") + "&api=" + Build.VERSION.SDK_INT
                + "&lang=" + Locale.getDefault().getLanguage();
    }

    public static String encodeUrl(String text, String charset) {
        try {
            return URLEncoder.encode(text == null ? "" : text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static boolean isSameDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setListPosition(AbsListView list, int position) {
        list.setSelection(position);
    }

    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static <T> T getReferent(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }

    public static boolean isInnerClass(Class<?> type) {
        return type.getEnclosingClass() != null && !java.lang.reflect.Modifier.isStatic(type.getModifiers());
    }

    /** True while the activity is on top of this app's task (or when the system tells no tasks). */
    public static boolean isActivityInForeground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().topActivity != null) {
                return task.getTaskInfo().topActivity.getClassName().equals(activity.getClass().getName());
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void unlockScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /** True when the device looks rooted (an su binary on the path). */
    public static boolean isDeviceFlagSet() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static ImageLoader imageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // cached on disk: the article page shows its pictures from the files (requestFile), and the
            // image saver copies them from there
            loader.init(new ImageLoaderConfiguration.Builder(MainGlobals.getContext()).defaultDisplayImageOptions(
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build());
        }
        return loader;
    }

    public static void loadImage(String url, ImageLoadingListener listener, ImageLoadingProgressListener progress) {
        imageLoader().loadImage(url, null, null, listener, progress);
    }

    public static Bitmap loadBitmap(String url) {
        return imageLoader().loadImageSync(url);
    }

    public static File getCacheFile(String url) {
        return imageLoader().getDiskCache().get(url);
    }

    public static String toLocalPath(String url) {
        File file = getCacheFile(url);
        return file == null ? "" : file.getAbsolutePath();
    }

    /** Scales the bitmap down so that its larger side is at most maxSide pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
