/*
 * Resolves and caches the two base directories the reader stores files in. The primary directory
 * is the app-specific folder on mounted external storage, or the internal files folder when that
 * is unavailable, and ends with a separator unless it is empty. The secondary directory is the
 * external storage root or the internal files folder, without a trailing separator. Both lookups
 * read the Application, so init must run first. The other helpers check the storage state, rebuild
 * or clear an older app folder, and copy the database file to external storage.
 */
package com.evrovan.booklib;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.evrovan.commonlib.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 存储工具
 */

public class StorageUtils {

    /**
     * Shared by every static method and set only through init.
     */
    private static Application app;

    /**
     * An empty cached value counts as unresolved, so a lookup that produced "" is retried on the
     * next call.
     */
    private static String cachedPrimaryDir = null;
    private static String cachedSecondaryDir = null;
    /**
     * Nothing in this class changes it, so external storage is always tried first.
     */
    private static boolean preferExternal = true;

    /**
     * Writes the static field through an instance, so calling init on any StorageUtils object sets
     * the Application for every static call.
     */
    public void init(Application app) {
        this.app = app;
    }

    /**
     * 主要目录
     * @return 主要目录
     */
    public static String getPrimaryDir() {
        if (TextUtils.isEmpty(cachedPrimaryDir)) {
            cachedPrimaryDir = resolvePrimaryDir();
        }
        return cachedPrimaryDir;
    }

    public static String getSecondaryDir() {
        if (TextUtils.isEmpty(cachedSecondaryDir)) {
            cachedSecondaryDir = resolveSecondaryDir();
        }
        return  cachedSecondaryDir;
    }

    private static String resolveSecondaryDir() {
        // The false flag leaves the path without a trailing separator, which is why FilePaths adds
        // one after it.
        initSecondaryDir(app, preferExternal, false);
        return  cachedSecondaryDir;
    }

    private static void initSecondaryDir(Application app, boolean preferExternal, boolean appendSeparator) {
        File dir =  null;

        // Unlike the primary dir, this uses the storage root rather than an app-specific folder.
        if (preferExternal && isExternalMounted()) {
            dir = Environment.getExternalStorageDirectory();
        }

        if (dir == null) {
            dir = app.getFilesDir();
        }

        // Gives an empty string rather than null when no directory is found.
        cachedSecondaryDir = dir != null ? dir.getAbsolutePath() : "";
        if (appendSeparator) {
            cachedSecondaryDir = appendSeparator(cachedSecondaryDir);
        }
    }

    /**
     * 初始化主要目录,会判断sd卡是否挂载
     * @return 初始化结果
     */
    public static String resolvePrimaryDir() {
        // Fills cachedPrimaryDir as a side effect and returns it; the true flag adds the trailing
        // separator that FilePaths relies on.
        initPrimaryDir(app, preferExternal, true);
        return cachedPrimaryDir;
    }

    private static void initPrimaryDir(Context ctx, boolean preferExternal, boolean appendSeparator) {
        File dir = null;

        // 优先外部且sd卡已挂载时使用外部目录
        if (preferExternal && isExternalMounted()) {
            dir = getExternalAppDir(ctx);
        }

        // 外部目录不可用时使用内部目录
        if (dir == null) {
            dir = getInternalAppDir(ctx);
        }

        // Resolves like the secondary dir but uses the app-specific folder; if both lookups fail,
        // the cache holds "".
        cachedPrimaryDir = dir != null ? dir.getAbsolutePath() : "";

        if (appendSeparator) {
            cachedPrimaryDir = appendSeparator(cachedPrimaryDir);
        }
    }

    /**
     * The folder comes from getAppDir. If it cannot be created it comes from getOrCreateAppDir,
     * which may return null and so send the caller to internal storage.
     */
    public static File getExternalAppDir(Context ctx) {
        File externalDir = getAppDir();
        if (externalDir != null && !externalDir.exists()) {
            if (!externalDir .mkdirs()) {
                // 创建外部应用存储目录失败,使用老版本目录
                externalDir = getOrCreateAppDir();
            }
        }
        return externalDir;
    }

    public static File getInternalAppDir(Context ctx) {
        // 使用应用内部存储目录
        File internalDir = ctx.getFilesDir();
        if (internalDir == null) {
            // Builds the path from the application's data directory when getFilesDir gives null.
            String path = ctx.getApplicationInfo().dataDir + "/files/";
            internalDir = new File(path);
        }
        if (internalDir != null && !internalDir.exists()) {
            // Returns null when the folder cannot be created, which leaves the caller with an
            // empty path.
            if (!internalDir.mkdirs()) {
                // 创建内部应用存储目录失败
                return null;
            }
        }
        return  internalDir;
    }

    /**
     * Returns "" when storage is not mounted, never null.
     */
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getAbsolutePath() : "";
    }

    public static boolean isExternalMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState != null
                && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a trailing separator only once: "/a/b" becomes "/a/b/", while "/a/b/" and "" stay as
     * they are.
     */
    private static String appendSeparator(String original) {
        if (!TextUtils.isEmpty(original)) {
            String last = original.substring(original.length() - 1);
            if (!last.equals(File.separator)) {
                original = original + File.separator;
            }
        }
        return original;
    }

    /**
     * 获取老版APP目录,目录不存在时经临时目录重建
     */
    public static synchronized File getOrCreateAppDir() {
        File appOldDir = getAppDir();
        if (null != appOldDir) {
            // isDirectory is also false for a missing path, so the stale-folder cleanup runs
            // before every rebuild.
            if (!appOldDir.isDirectory()) {
                removeStaleDir();
            }
            if (!appOldDir.exists()) {
                File appNewDir = appOldDir.getParentFile();
                File tempAppDir = new File(appNewDir, "temp");
                if (tempAppDir.exists()) {
                    // File.delete removes only a file or an empty folder; a non-empty leftover
                    // makes mkdirs below fail, and the method returns null.
                    tempAppDir.delete();
                }
                if (tempAppDir.mkdirs()) {
                    if (tempAppDir.renameTo(appOldDir))
                        return appOldDir;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when external storage is not mounted. From API 19 it uses the app's external
     * files folder, building the Android/data/<package>/files path by hand when the system gives
     * null; below 19 it uses a fixed folder under the storage root.
     */
    public static synchronized File getAppDir() {
        File outDir = null;
        File externalFilesDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { //SD卡存在

            if (Build.VERSION.SDK_INT >= 19) {//先获取目录路径
                externalFilesDir = app.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    File androidDir = new File(
                            Environment.getExternalStorageDirectory(), "Android");
                    File dataDir = new File(androidDir, "data");
                    File appDir = new File(dataDir, app.getPackageName());
                    externalFilesDir = new File(appDir, "files");
                }
            }
            if (externalFilesDir == null) {
                outDir = new File(Environment.getExternalStorageDirectory(), "SogouNovel");
            } else {
                outDir = externalFilesDir;
            }
        }
        return outDir;
    }

    /**
     * 清理老版app目录
     */
    public static synchronized void removeStaleDir() {
        // Runs the system rmdir on a fixed relative path without waiting for it. rmdir removes
        // only an empty folder, and a failure to start the command is just printed.
        Runtime run = Runtime.getRuntime();
        String cd = "/system/bin/rmdir";
        // The API level decides which old folder path is removed.
        String file = Build.VERSION.SDK_INT >= 19 ?
                "sdcard/Android/data/com.evrovan.reader/files" :
                "sdcard/SogouReader";
        String[] command = {cd, file};
        try {
            run.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the database file to the external storage root in one transferTo call. It does
     * nothing when storage is not mounted and logs any copy error.
     */
    public static void backupDatabaseToSdCard(Context context) {
        String sdState = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            // The database is looked up as "sg-reader", with ".db" appended to the returned path.
            File dbFile = new File(context.getDatabasePath("sg-reader")
                    + ".db");
            File fileDir = new File(android.os.Environment
                    .getExternalStorageDirectory(), "sg-reader.db"); // SD卡的路径
            File backup = fileDir; // 目标文件

            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                // createNewFile leaves an existing backup in place; the FileOutputStream below
                // then truncates it.
                backup.createNewFile();
                inChannel = new FileInputStream(dbFile).getChannel();
                outChannel = new FileOutputStream(backup).getChannel();

                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (Exception e) {
                Logger.e("copy dataBase to SD error.");
                e.printStackTrace();
            } finally {
                // Each channel is closed in its own try, so a failure closing one still lets the
                // other close.
                try {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                } catch (IOException e) {
                    Logger.e("file close error.");
                    e.printStackTrace();
                }
                try {
                    if (outChannel != null) {
                        outChannel.close();
                    }
                } catch (IOException e) {
                    Logger.e("file close error.");
                    e.printStackTrace();
                }
            }
        }
    }
}
