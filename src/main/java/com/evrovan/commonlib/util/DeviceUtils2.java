/*
 * Static helpers that read screen size and density, telephony identifiers, notch and status bar
 * size, a gesture-navigation setting and system properties, and that hide the soft keyboard. Most
 * methods read the static application and display fields, so init must run before them, and what
 * it stores is shared by every later call. Notch detection runs once: it probes system properties
 * and vendor classes by reflection in turn, then caches the outcome in notchState together with
 * notchHeight and statusBarHeight, which getStatusBarHeight returns. The screen-size getters
 * recompute their cached values on every call.
 */
package com.evrovan.commonlib.util;

import android.R;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils2 {
    /**
     * Buffer reused by getDisplayMetrics and refilled on every call, so a caller holding the
     * returned object sees it change after later calls.
     */
    private static DisplayMetrics displayMetrics = null;
    private static Application application;
    private static WindowManager windowManager;
    private static Display display;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int realWidth = 0;
    private static int realHeight = 0;
    /**
     * Stores the application and its default display in static fields; the density, screen-size,
     * telephony and gesture-navigation methods all dereference them, so this must run before any
     * of those.
     */
    public void init(Application application){
        DeviceUtils2.application = application;
        DeviceUtils2.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DeviceUtils2.display = windowManager.getDefaultDisplay();
    }
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, truncated to 28 px.
        return (int) (dp * getDisplayMetrics(application).density + 0.5f);
    }

    public static int dpFloatToPx(float dp) {
        return (int) (dp * getDisplayMetrics(application).density + 0.5f);
    }

    public static int spToPx(int sp) {
        // Uses scaledDensity, which also carries the user's font scale, instead of density.
        return (int) (sp * getDisplayMetrics(application).scaledDensity + 0.5f);
    }

    /**
     * The metrics always come from the display stored by init, whatever context is passed.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (null == displayMetrics) {
            displayMetrics = new DisplayMetrics();
        }
        // Refilled on each call so that orientation or configuration changes since the last call
        // are picked up.
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getRealWidth() {
        updateScreenSize();
        return realWidth;
    }

    public static int getRealHeight() {
        updateScreenSize();
        return realHeight;
    }

    public static int getScreenWidth() {
        updateScreenSize();
        return screenWidth;
    }

    public static int getScreenHeight() {
        updateScreenSize();
        return screenHeight;
    }


    /**
     * Width normally becomes the shorter side and height the longer, so a 1920x1080 landscape
     * display reports 1080 wide and 1920 high. The one exception is rotation 2 (180 degrees) with
     * width not smaller than height, where the larger side is kept as width.
     */
    public static void updateScreenSize() {
        int widthPixels = display.getWidth();
        int heightPixels = display.getHeight();
        //处理当前屏幕高度小于宽度的问题,比如三星的一些型号在reverse portrait的时候出现小于宽度的高度
        if (display.getOrientation() == 2
                && widthPixels >= heightPixels) {
            screenWidth = Math.max(widthPixels, heightPixels);
            screenHeight = Math.min(widthPixels, heightPixels);
        } else {
            screenWidth = Math.min(widthPixels, heightPixels);
            screenHeight = Math.max(widthPixels, heightPixels);
        }
        // Real metrics include system decorations such as the navigation bar, so the real sizes
        // can exceed the screen sizes. Below API 17 getRealMetrics does not exist, and the screen
        // values are reused.
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
            realHeight = Math.max(dm.heightPixels, dm.widthPixels);
            realWidth = Math.min(dm.heightPixels, dm.widthPixels);
        } else {
            realHeight = screenHeight;
            realWidth = screenWidth;
        }
    }

    /**
     * Any exception from getDeviceId is printed, and null is returned in its place.
     */
    public synchronized static String getImei() {
        String imei = null;
        TelephonyManager tel = (TelephonyManager) application.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = tel.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Never returns null. The standard subscriber ID is tried first, then getSubscriberIdCompat if
     * that is empty, and any failure along the way ends in an empty string.
     */
    public static String getImsi() {
        String imsi = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) application.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            imsi = mTelephonyMgr.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        try {
            // 先使用系统默认的获取方法，不行的话再使用兼容的方法进行获取
            if (TextUtils.isEmpty(imsi)) {
                imsi = getSubscriberIdCompat(application.getApplicationContext());
            }
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            return "";
        }

        return imsi;
    }

    /**
     * 获取imsi号的兼容写法，依次尝试多种双卡接口
     *
     * @param context
     * @return
     */
    private static String getSubscriberIdCompat(Context context) {
        // Tries four sources in order and returns the first non-empty ID: a system service named
        // phone2, a vendor dual-SIM manager class, the getSubscriberIdGemini method with argument
        // 1, and an MSimTelephonyManager class with argument 1. Each attempt swallows its own
        // exceptions, so a missing class or method just moves on to the next. If all fail, the
        // last value assigned to result is returned, which may be null or empty.
        String result = null;
        TelephonyManager tma;

        try {
            // An unknown service name gives null here, so the call below throws and the inner
            // catch leaves result null.
            tma = (TelephonyManager) context.getSystemService("phone2");
            try {
                result = tma.getSubscriberId();
            } catch (Exception ex) {
                result = null;
            }

            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
        }

        try {
            Class<?> managerClass = Class.forName("com.yulong.android.telephony.CPTelephonyManager");
            if (managerClass != null) {
                Constructor<?> constructor = managerClass.getConstructor(new Class[] {
                        Context.class
                });
                if (constructor != null) {
                    Object manager = constructor.newInstance(new Object[] {
                            context
                    });
                    int i = 2;
                    Method method = managerClass.getDeclaredMethod("getDualSubscriberId",
                            new Class[] {
                                    Integer.TYPE
                            });
                    if (method != null) {
                        // Needed because getDeclaredMethod can return a non-public method.
                        method.setAccessible(true);

                        Object subscriberId = method.invoke(manager, new Object[] {
                                i
                        });
                        if ((subscriberId instanceof String)) {
                            result = subscriberId.toString();
                        } else if ((subscriberId instanceof R.integer)) {
                            result = subscriberId.toString();
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
        }

        try {
            tma = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?>[] clazz = {
                    int.class
            };
            Method methodGetIMSIGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", clazz);
            result = (String) methodGetIMSIGemini.invoke(tma, 1);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
        }

        try {
            Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");
            if (managerClass != null) {
                Constructor<?> constructor = managerClass.getConstructor(new Class[] {
                        Context.class
                });
                if (constructor != null) {
                    Object manager = constructor.newInstance(new Object[] {
                            context
                    });
                    Method method = managerClass.getDeclaredMethod("getSubscriberId", new Class[] {
                            Integer.TYPE
                    });
                    if (method != null) {
                        Object subscriberId = method.invoke(manager, new Object[] {
                                1
                        });
                        // A non-String return throws ClassCastException, which the catch below
                        // absorbs; result then keeps its earlier value.
                        result = (String) subscriberId;
                    }
                }
            }

            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Matches 11 digits: a three-digit prefix from the listed ranges followed by eight digits. For
     * example, 13812345678 matches and 12812345678 does not. A null input throws inside the try,
     * so the result is false.
     */
    public static boolean isPhoneNumber(String mobiles) {
        boolean flag = false;
        try {
            Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(16[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Wraps detectNotch so that any exception yields false.
     */
    public static boolean hasNotch(Context context) {
        boolean isail = false;
        try {
            isail = detectNotch(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isail;
    }

    /**
     * notchState holds one of three values; NOTCH_NOTINIT means detection has not run yet, and
     * detectNotch and getStatusBarHeight test for it so that detection runs only once.
     */
    private static final int NOTCH_NOTINIT = 0;
    private static final int NOTCH_YES = 1;
    private static final int NOTCH_NO = -1;
    private static int notchState = NOTCH_NOTINIT;
    /**
     * Both stay -1 until a probe that finds a notch fills them in; if no notch is found,
     * getStatusBarHeight returns -1.
     */
    private static int statusBarHeight = -1;
    private static int notchHeight = -1;
    /**
     * Loads a vendor utility class by name and invokes its static hasNotchInScreen. Any failure is
     * logged and reported as false; because the return sits in finally, even unchecked exceptions
     * are swallowed.
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Probes run only while notchState is NOTCH_NOTINIT, and each one runs only if the earlier
     * ones found no notch. The first probe that finds one also records notchHeight and
     * statusBarHeight. After the first pass, later calls return the cached answer without probing.
     */
    public static boolean detectNotch(Context context) {
        if (notchState == NOTCH_NOTINIT) {

            // xiaomi
            String is_notch = getSystemProperty( "ro.miui.notch", "0");
            // The property falls back to "0" when it is absent or cannot be read, so only an
            // explicit "1" counts as a notch.
            if ("1".equals(is_notch)) {
                notchState = NOTCH_YES;
                loadNotchDimens(context);
            } else {
                notchState = NOTCH_NO;
            }

            // oppo
            if (notchState != NOTCH_YES) {
                String result = getSystemProperty("ro.oppo.screen.heteromorphism", "[0,0:0,0]");
                // The default string stands for an absent property. Any other value marks a notch,
                // even one that parseOppoNotch cannot match.
                if (!"[0,0:0,0]".equals(result)) {
                    notchState = NOTCH_YES;
                    parseOppoNotch(result);
                } else {
                    notchState = NOTCH_NO;
                }
            }
            if (notchState != NOTCH_YES) {
                boolean ret = hasFtNotch(context);
                if (ret) {
                    notchState = NOTCH_YES;
                    // This probe gives only a yes or no, so fixed pixel values are stored instead
                    // of measured ones.
                    notchHeight = 324;
                    statusBarHeight = 80;
                } else {
                    notchState = NOTCH_NO;
                }
            }
            if (notchState != NOTCH_YES) {
                boolean ret = hasHuaweiNotch(context);
                if (ret) {
                    notchState = NOTCH_YES;
                    loadHuaweiNotchSize(context);
                } else {
                    notchState = NOTCH_NO;
                }
            }
        }
        if (notchState == NOTCH_YES) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the framework dimens status_bar_height and notch_height by name. A missing resource
     * returns identifier 0 and leaves that value at 0.
     */
    public static void loadNotchDimens(Context context) {
        int dimensid;
        int statusHeight = 0;
        dimensid = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (dimensid > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(dimensid);
        }
        int notchHeightLocal = 0;
        dimensid = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (dimensid > 0) {
            notchHeightLocal = context.getResources().getDimensionPixelSize(dimensid);
        }

        statusBarHeight = statusHeight;
        notchHeight = notchHeightLocal;
    }

    /**
     * Expects getNotchSize to return an int array. The finally stores size[0] as notchHeight and
     * size[1] as statusBarHeight, so a failure before the assignment sets both to 0.
     */
    public static void loadHuaweiNotchSize(Context context) {
        int size[] = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            size = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            notchHeight = size[0];
            statusBarHeight = size[1];
        }
    }
    /**
     * Triggers notch detection on first use. If detection throws, the value falls back to 24 dp
     * through dpToPx, for example 72 px at density 3.
     */
    public static int getStatusBarHeight(Context context) {
        if (notchState == NOTCH_NOTINIT) {
            try {
                detectNotch(context);
            } catch (Exception e) {
                statusBarHeight = dpToPx(24);
            }
        }
        return statusBarHeight;
    }

    /**
     * Reads four numbers from the bracketed property, for example "[0,0:1080,80]" gives
     * notchHeight 1080 - 0 = 1080 and statusBarHeight 80 - 0 = 80. A string that does not match
     * leaves both values untouched. An empty number, as in "[,0:1,1]", throws
     * NumberFormatException to the caller.
     */
    public static void parseOppoNotch(String result) {
        Pattern p = Pattern.compile("(\\[)([0-9]*)(,)([0-9]*)(:)([0-9]*)(,)([0-9]*)(\\])");
        Matcher m = p.matcher(result);
        if(m.find()){
            int left = Integer.valueOf(m.group(2));
            int top = Integer.valueOf(m.group(4));
            int right = Integer.valueOf(m.group(6));
            int bottom = Integer.valueOf(m.group(8));
            int deltaY = right - left;
            int statusY = bottom - top;
            notchHeight = deltaY;
            statusBarHeight = statusY;
        }

    }

    /**
     * Invokes FtFeature.isFeatureSupport with a fixed flag argument. As in hasHuaweiNotch, a
     * missing class or method, or any other failure, yields false.
     */
    public static boolean hasFtNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }

    }

    /**
     * Reads an integer secure setting: any non-zero value means on, and an absent key falls back
     * to 0, which means off.
     */
    public static boolean isGestureNavigationOn() {
        //判断是否开启了全面屏手势导航
        final String GESTURE_NAVIGATION_SETTING = "navigation_gesture_on";
        boolean gesturerNavigationOn = 0 != Settings.Secure.getInt(application.getContentResolver(),
                GESTURE_NAVIGATION_SETTING, 0);
        return gesturerNavigationOn;
    }

    /**
     * Calls the hidden SystemProperties.get(key, def) through reflection, and returns the default
     * on any Throwable. The method is looked up again on every call.
     */
    public static String getSystemProperty(String key,String def) {
        String val = def;
        Method method = null;
        try {
            synchronized (DeviceUtils2.class) {
                if (method == null) {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    method = c.getDeclaredMethod("get", String.class, String.class);
                }
            }
            val = (String) method.invoke(null, key,def);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // Hides the keyboard only when a view has focus, because the focused view's window token
        // names the window to dismiss it from.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(activity.getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
