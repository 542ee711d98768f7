package com.evrovan.reader.doggy.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.reader.doggy.SampleApplication;

/**
 * The reader's app-wide settings: first-run version, splash ad switch, login type, read mode, the cached
 * update answer and the books the server recommends for a first shelf (comma separated book keys).
 */
public class AppPrefs {

    private static SharedPreferences prefs() {
        return SampleApplication.getInstance().getSharedPreferences("reader_app_prefs", Context.MODE_PRIVATE);
    }

    public static String getVersion() {
        return prefs().getString("version", "-1");
    }

    public static void setVersion(String version) {
        prefs().edit().putString("version", version).apply();
    }

    public static boolean getNeedSplashAd() {
        return prefs().getBoolean("need_splash_ad", false);
    }

    public static void setNeedSplashAd(boolean need) {
        prefs().edit().putBoolean("need_splash_ad", need).apply();
    }

    public static String getLastLoginType() {
        return prefs().getString("last_login_type", "");
    }

    public static void setLastLoginType(String type) {
        prefs().edit().putString("last_login_type", type).apply();
    }

    public static int getReadMode() {
        return prefs().getInt("read_mode", -1);
    }

    public static void setReadMode(int mode) {
        prefs().edit().putInt("read_mode", mode).apply();
    }

    public static String getCheckUpdateBean() {
        return prefs().getString("check_update_bean", "");
    }

    public static String getInnerBookBoy() {
        return prefs().getString("inner_book_boy", "");
    }

    public static String getInnerBookGirl() {
        return prefs().getString("inner_book_girl", "");
    }

    public static String getInnerBookCulling() {
        return prefs().getString("inner_book_culling", "");
    }

    /** Keeps the first-shelf book lists of the server's config. */
    public static void setInnerBooks(String boy, String girl, String culling) {
        prefs().edit().putString("inner_book_boy", boy).putString("inner_book_girl", girl)
                .putString("inner_book_culling", culling).apply();
    }

    /** The shelf's pinned places: book ids of single books, names of folders. */
    public static java.util.Set<String> getShelfTops() {
        return new java.util.HashSet<>(prefs().getStringSet("shelf_tops", new java.util.HashSet<String>()));
    }

    public static void setShelfTops(java.util.Set<String> tops) {
        prefs().edit().putStringSet("shelf_tops", tops).apply();
    }
}
