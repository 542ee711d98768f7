package com.evrovan.reader.doggy.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.model.UserPassportInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user, kept as JSON in the reader's user prefs; logged in when it has a user id and sgid.
 */
public class UserManager {
    private static volatile UserManager instance;
    private UserInfo userInfo;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
        String json = prefs().getString("user_info", null);
        if (!TextUtils.isEmpty(json)) {
            userInfo = new Gson().fromJson(json, UserInfo.class);
        }
    }

    private static SharedPreferences prefs() {
        return SampleApplication.getInstance().getSharedPreferences("reader_user", Context.MODE_PRIVATE);
    }

    public static UserPassportInfo parsePassportInfo(String json) {
        try {
            return new Gson().fromJson(json, UserPassportInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isLogin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getSgid());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Keeps the new profile for this run; saveUserInfo also stores it. */
    public void setUserInfo(UserInfo info) {
        if (info != null && userInfo != null) {
            info.setUserId(userInfo.getUserId());
            info.setSgid(userInfo.getSgid());
            if (info.getAvatar() == null) {
                info.setAvatar(userInfo.getAvatar());
            }
        }
        userInfo = info;
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        prefs().edit().putString("user_info", info == null ? null : new Gson().toJson(info)).apply();
        BookManager.getInstance().setUserInfo(getUserInfoMap());
    }

    public void logout() {
        saveUserInfo(null);
        BookManager.getInstance().logout();
        getAvatarFile().delete();
    }

    public String getUserId() {
        return userInfo == null ? "" : nonNull(userInfo.getUserId());
    }

    public String getSgid() {
        return userInfo == null ? "" : nonNull(userInfo.getSgid());
    }

    public String getName() {
        return userInfo == null ? "" : nonNull(userInfo.getNickName());
    }

    public String getIntroduction() {
        return userInfo == null ? "" : nonNull(userInfo.getIntroduction());
    }

    public String getAvatar() {
        return userInfo == null ? null : userInfo.getAvatar();
    }

    public int getExtraStatus() {
        return userInfo == null ? -1 : userInfo.getExtraStatus();
    }

    /** The ids the reading engine appends to its requests (ppid, sgid). */
    public Map<String, String> getUserInfoMap() {
        Map<String, String> map = new HashMap<>();
        if (isLogin()) {
            map.put("ppid", getUserId());
            map.put("sgid", getSgid());
        }
        return map;
    }

    public Bitmap getAvatarBitmap() {
        File file = getAvatarFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveAvatar(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getAvatarFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getAvatarFile() {
        return new File(SampleApplication.getInstance().getFilesDir(), "avatar.png");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
