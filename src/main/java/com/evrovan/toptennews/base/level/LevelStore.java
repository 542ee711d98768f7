/*
 * Holds a current and a previous level in static fields shared across the process. The level
 * starts at -1 and the previous level at 0 until they are set.
 */
package com.evrovan.toptennews.base.level;

public class LevelStore {
    private static int mLevel = -1;
    private static int mPrevLevel;

    public static int getLevel() {
        return mLevel;
    }

    public static void setLevel(int level) {
        LevelStore.mLevel = level;
    }

    public static void setPrevLevel(int prevLevel) {
        mPrevLevel = prevLevel;
    }

    public static int getPrevLevel() {
        return mPrevLevel;
    }

}
