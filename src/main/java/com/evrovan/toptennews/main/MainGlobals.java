package com.evrovan.toptennews.main;

import android.content.Context;

import com.evrovan.toptennews.base.level.LevelStore;

/**
 * Process-wide state of the news module: the application context (set by AppInitializer) and the
 * channel the user is on (set by the category manager when a tab is selected).
 */
public class MainGlobals {
    private static Context context;
    private static String category = "";
    private static String categoryEng = "";

    public static Context getContext() {
        return context;
    }

    static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static String getCategory() {
        return category;
    }

    public static String getCategoryEng() {
        return categoryEng;
    }

    public static void setCategory(String name, String nameEng) {
        category = name;
        categoryEng = nameEng;
    }

    public static int getBatteryLevel() {
        return LevelStore.getLevel();
    }
}
