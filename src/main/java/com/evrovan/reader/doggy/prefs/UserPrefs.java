package com.evrovan.reader.doggy.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.reader.doggy.SampleApplication;

/**
 * The reader user's own settings: gender (-1 not chosen, 0 boy, 1 girl, 2 undisclosed) and avatar photo path.
 */
public class UserPrefs {

    private static SharedPreferences prefs() {
        return SampleApplication.getInstance().getSharedPreferences("reader_user_prefs", Context.MODE_PRIVATE);
    }

    public static int getGender() {
        return prefs().getInt("gender", -1);
    }

    public static void setGender(int gender) {
        prefs().edit().putInt("gender", gender).apply();
    }

    public static String getPhotoPath() {
        return prefs().getString("photo_path", "");
    }

    public static void setPhotoPath(String path) {
        prefs().edit().putString("photo_path", path).apply();
    }
}
