/*
 * Stores the reader's settings as static getters and setters over one private SharedPreferences
 * file. initConfig must succeed once before any other call, because each accessor runs checkInit
 * and throws IllegalStateException until then. During init it also registers a battery receiver
 * that keeps sBatteryScale current, and it builds the single PageConfig from the stored space
 * type, text size and page style. Setters write with apply(). setFont and setAnimationType also
 * push the new value to the page layer straight away.
 */
package com.evrovan.booklib.book.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.commonlib.settings.ThemeSettings;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.NetworkUtils;

public class BookConfig {

    public static final String DEFAULT_FONT = "系统默认";
    private static final boolean DEFAULT_NIGHT_MODE = false;
    private static final boolean DEFAULT_EYE_SHIELD_MODE = false;
    private static final boolean DEFAULT_SCREEN_ORIENTATION = false;
    private static final boolean DEFAULT_CLICK_TURN_PAGE = true;
    private static final boolean DEFAULT_REST_REMIND = false;
    /**
     * Equal to MAX_BRIGHTNESS, so a user who never changes brightness starts at the maximum.
     */
    private static final int DEFAULT_BRIGHTNESS = 179;
    private static final boolean DEFAULT_AUTO_PAY = false;
    private static final int DEFAULT_AUTO_PAY_COUNT = 1;
    private static final int DEFAULT_ANIMATION_TYPE = 1;
    private static final boolean DEFAULT_VOLUME_TURN_PAGE = false;
    private static final int DEFAULT_PAGE_STYLE = 1;

    public static final int DEFAULT_TURN_PAGE_ANIMATION_DURATION = 300;
    public static final int MAX_BRIGHTNESS = 179;
    public static final int LOCAL_BOOK_CHAPTER_SIZE = 10000;

    /**
     * These codes are what gets stored under the screen-on-time key. getScreenOnMillisecond turns
     * them into a duration.
     */
    public static final int SCREEN_ON_TIME_SYSTEM = 0;
    public static final int SCREEN_ON_TIME_1MIN = 1;
    public static final int SCREEN_ON_TIME_3MIN = 2;
    public static final int SCREEN_ON_TIME_5MIN = 3;

    public static final int AUTO_READ_MODE_ROLL = 1;
    public static final int AUTO_READ_MODE_COVER = 2;

    /**
     * Converted from dp to pixels once, when the class loads.
     */
    public static final int LABEL_RIGHT_MARGIN = DeviceUtils2.dpToPx(15);
    public static final int LABEL_FILL_COLOR = Color.parseColor("#FF453C");
    public static final int LABEL_STROKE_COLOR = Color.parseColor("#C1C2C3");

    public static final int LABEL_WIDTH = DeviceUtils2.dpToPx(16);
    public static final int LABEL_HEIGHT = DeviceUtils2.dpToPx(25);
    public static final int BATTERY_WIDTH = DeviceUtils2.dpToPx(15);
    public static final int BATTERY_HEIGHT = DeviceUtils2.dpToPx(8);
    /**
     * Stays 0.5 until the first battery broadcast arrives. After that the receiver overwrites it,
     * for example level 80 of scale 100 gives 0.8.
     */
    public static double sBatteryScale = 0.5;//当前电量/总电量

    private static Context mContext;
    private static final String PREFERENCES_NAME = "sogou_reader_book_config";
    private static SharedPreferences sPreferences;
    /**
     * Read and written only while holding the class lock, in initConfig and checkInit.
     */
    private static boolean sInit = false;

    private static PageConfig sPageConfig;


    private BookConfig() {
    }

    /**
     * A null context, or a second call, returns silently. sInit must be set true before PageConfig
     * is built, because getSpaceType runs checkInit and would otherwise throw. Java locks are
     * reentrant, so that nested synchronized call does not deadlock.
     */
    public static void initConfig(Context context) {
        synchronized (BookConfig.class) {
            if (context == null || sInit) {
                return;
            }
            mContext = context;
            mContext.registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            sPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            sInit = true;
            sPageConfig = new PageConfig(getSpaceType(), getFloat(KEY_TEXT_SIZE, 1.0F), getInt(KEY_PAGE_STYLE, DEFAULT_PAGE_STYLE));
        }
    }

    /**
     * Writes straight to preferences without checkInit. Unlike setFont, it calls no PageConfig
     * callback.
     */
    public static void setTextSize(float textSize) {
        putFloat(KEY_TEXT_SIZE, textSize);
    }

    private static final String KEY_NIGHT_MODE = "nightMode";
    private static final String KEY_PAGE_STYLE = "pageStyle";
    private static final String KEY_EYESHIELD_MODE = "eyeshieldMode";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_SCREEN_ORIENTATION = "screenOrientation";
    private static final String KEY_CLICK_TURN_PAGE = "clickTurnPage";
    private static final String KEY_REST_REMIND = "restRemind";
    private static final String KEY_NEED_AD = "needAD";
    private static final String KEY_NEED_BOTTOM_AD = "needBottomAD";
    private static final String KEY_NEED_MENU_AD = "needMenuAD";
    private static final String KEY_SCREEN_ON_TIME = "screenOnTime";
    private static final String KEY_AUTO_MODE = "autoMode";
    private static final String KEY_AUTO_SPEED = "autoSpeed";
    private static final String KEY_TEXT_SIZE = "textSize";
    private static final String KEY_SPACE_TYPE = "spaceType";
    private static final String KEY_FONT = "font";
    private static final String KEY_AUTO_PAY = "autoPay";
    private static final String KEY_AUTO_PAY_COUNT = "autoPayCount";
    private static final String KEY_ANIMATION_TYPE = "animationType";
    private static final String KEY_VOLUME_TURN_PAGE = "volumeTurnPage";

    /**
     * These helpers need sPreferences to be set and do no init check themselves. The public
     * accessors call checkInit first.
     */
    private static boolean getBoolean(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private static void putBoolean(String key, boolean boolValue) {
        sPreferences.edit().putBoolean(key, boolValue).apply();
    }

    private static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    private static void putInt(String key, int intValue) {
        sPreferences.edit().putInt(key, intValue).apply();
    }

    private static float getFloat(String key, float defaultValue) {
        return sPreferences.getFloat(key, defaultValue);
    }

    private static void putFloat(String key, float floatValue) {
        sPreferences.edit().putFloat(key, floatValue).apply();
    }

    private static String getString(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    private static void putString(String key, String stringValue) {
        sPreferences.edit().putString(key, stringValue).apply();
    }


    public static String getFont() {
        checkInit();
        return getString(KEY_FONT, DEFAULT_FONT);
    }

    /**
     * The font is saved before the callback, so a callback that reads getFont sees the new value.
     */
    public static void setFont(String font) {
        checkInit();
        putString(KEY_FONT, font);

        //保存之后，立刻调用跟字体相关的回调
        getPageConfig().onFontChange(font);
    }

    public static boolean isAutoPay() {
        checkInit();
        return getBoolean(KEY_AUTO_PAY, DEFAULT_AUTO_PAY);
    }

    public static void setAutoPay(boolean autoPay) {
        checkInit();
        putBoolean(KEY_AUTO_PAY, autoPay);
    }

    public static int getAnimationType() {
        checkInit();
        return getInt(KEY_ANIMATION_TYPE, DEFAULT_ANIMATION_TYPE);
    }

    public static void setAnimationType(int animationType) {
        checkInit();
        putInt(KEY_ANIMATION_TYPE, animationType);
        // After storing, the new animation type is pushed to the PageManager singleton.
        PageManager.getInstance().onAnimationChange(animationType);
    }

    public static boolean isVolumeTurnPage() {
        checkInit();
        return getBoolean(KEY_VOLUME_TURN_PAGE, DEFAULT_VOLUME_TURN_PAGE);
    }

    public static void setVolumeTurnPage(boolean volumeTurnPage) {
        checkInit();
        putBoolean(KEY_VOLUME_TURN_PAGE, volumeTurnPage);
    }

    public static int getAutoPayCount() {
        checkInit();
        return getInt(KEY_AUTO_PAY_COUNT, DEFAULT_AUTO_PAY_COUNT);
    }

    public static void setAutoPayCount(int count) {
        checkInit();
        // Rejects zero and negative counts, for example 0 throws before anything is stored. The
        // stored value therefore stays at least 1, matching the default.
        if (count <= 0) {
            throw new IllegalArgumentException("Param 'count' must greater than 0");
        }
        putInt(KEY_AUTO_PAY_COUNT, count);
    }

    public static boolean isNightMode() {
        checkInit();
        return getBoolean(KEY_NIGHT_MODE, DEFAULT_NIGHT_MODE);
    }

    public static void setNightMode(boolean nightMode) {
        checkInit();
        putBoolean(KEY_NIGHT_MODE, nightMode);
    }

    /**
     * Saves the value, then applies it through ThemeSettings using the context kept from
     * initConfig. No range check against MAX_BRIGHTNESS is done here.
     */
    public static void setBrightness(int brightness) {
        checkInit();
        putInt(KEY_BRIGHTNESS, brightness);
        ThemeSettings.setBrightness(mContext, brightness);
    }

    public static int getBrightness() {
        checkInit();
        return getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public static boolean isEyeshieldMode() {
        checkInit();
        return getBoolean(KEY_EYESHIELD_MODE, DEFAULT_EYE_SHIELD_MODE);
    }

    public static void setEyeshieldMode(boolean eyeshieldMode) {
        checkInit();
        putBoolean(KEY_EYESHIELD_MODE, eyeshieldMode);
    }

    public static boolean isScreenLandscape() {
        checkInit();
        return getBoolean(KEY_SCREEN_ORIENTATION, DEFAULT_SCREEN_ORIENTATION);
    }

    public static void setScreenLandscape(boolean land) {
        checkInit();
        putBoolean(KEY_SCREEN_ORIENTATION, land);
    }

    public static void setScreenOnTime(int time) {
        checkInit();
        putInt(KEY_SCREEN_ON_TIME, time);
    }

    public static int getScreenOnTime() {
        checkInit();
        return getInt(KEY_SCREEN_ON_TIME, SCREEN_ON_TIME_SYSTEM);
    }

    /**
     * Maps the stored code to milliseconds, for example SCREEN_ON_TIME_3MIN (2) gives 1000 * 60 *
     * 3 = 180000. The system code and any unknown code both give 0.
     */
    public static long getScreenOnMillisecond() {
        checkInit();
        long timeMillis;
        switch (getScreenOnTime()) {
            case SCREEN_ON_TIME_SYSTEM:
                timeMillis = 0;
                break;
            case SCREEN_ON_TIME_1MIN:
                timeMillis = 1000 * 60;
                break;
            case SCREEN_ON_TIME_3MIN:
                timeMillis = 1000 * 60 * 3;
                break;
            case SCREEN_ON_TIME_5MIN:
                timeMillis = 1000 * 60 * 5;
                break;
            default:
                timeMillis = 0;
                break;
        }
        return timeMillis;
    }

    public static void setClickTurnPage(boolean clickTurnPage) {
        checkInit();
        putBoolean(KEY_CLICK_TURN_PAGE, clickTurnPage);
    }

    public static boolean isClickTurnPage() {
        checkInit();
        return getBoolean(KEY_CLICK_TURN_PAGE, DEFAULT_CLICK_TURN_PAGE);
    }

    public static void setNeedAD(boolean needAD) {
        checkInit();
        putBoolean(KEY_NEED_AD, needAD);
    }

    public static boolean isNeedAD() {
        checkInit();
        // Defaults to true when nothing has been stored.
        return getBoolean(KEY_NEED_AD, true);
    }

    public static void setNeedBottomAD(boolean needAD) {
        checkInit();
        putBoolean(KEY_NEED_BOTTOM_AD, needAD);
    }

    /**
     * Returns false whenever the network is unavailable, whatever is stored. Otherwise it returns
     * the stored flag, which defaults to true. isNeedMenuAD follows the same rule.
     */
    public static boolean isNeedBottomAD() {
        boolean isNeedBottomAD = false;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            checkInit();
            isNeedBottomAD = getBoolean(KEY_NEED_BOTTOM_AD, true);
        }
        return isNeedBottomAD;
    }

    public static void setNeedMenuAD(boolean needAD) {
        checkInit();
        putBoolean(KEY_NEED_MENU_AD, needAD);
    }

    public static boolean isNeedMenuAD() {
        boolean isNeedMenuAD = false;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            checkInit();
            isNeedMenuAD = getBoolean(KEY_NEED_MENU_AD, true);
        }
        return isNeedMenuAD;
    }

    public static boolean isRestRemind() {
        checkInit();
        return getBoolean(KEY_REST_REMIND, DEFAULT_REST_REMIND);
    }

    /**
     * Package-private. The stored style is read only once, in initConfig, when PageConfig is
     * built.
     */
    static void setPageStyle(int pageStyle) {
        checkInit();
        putInt(KEY_PAGE_STYLE, pageStyle);
    }

    public static void setSpaceType(int spaceType) {
        checkInit();
        putInt(KEY_SPACE_TYPE, spaceType);
    }

    public static int getSpaceType() {
        checkInit();
        // Defaults to space type 2 when unset.
        return getInt(KEY_SPACE_TYPE, 2);
    }

    public static void setAutoMode(int autoMode) {
        checkInit();
        putInt(KEY_AUTO_MODE, autoMode);
    }

    public static int getAutoMode() {
        checkInit();
        return getInt(KEY_AUTO_MODE, AUTO_READ_MODE_COVER);
    }

    public static void setAutoSpeed(int autoSpeed) {
        checkInit();
        putInt(KEY_AUTO_SPEED, autoSpeed);
    }

    public static int getAutoSpeed() {
        checkInit();
        // Defaults to a speed of 50 when unset.
        return getInt(KEY_AUTO_SPEED, 50);
    }

    /**
     * Always returns the one instance created in initConfig.
     */
    public static PageConfig getPageConfig() {
        checkInit();
        return sPageConfig;
    }

    /**
     * Missing extras fall back to 50 and 100, which gives 0.5. Multiplying by 1.0 forces
     * floating-point division, so 37 of 100 gives 0.37 instead of integer 0.
     */
    private static class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 50);
                int scale = intent.getIntExtra("scale", 100);
                BookConfig.sBatteryScale = level * 1.0 / scale;
            }
        }
    }


    /**
     * Takes the same lock as initConfig, so a thread calling here sees the sInit value written
     * under that lock.
     */
    private static void checkInit() {
        synchronized (BookConfig.class) {
            if (!sInit) {
                throw new IllegalStateException("Must call initConfig first");
            }
        }
    }

}
