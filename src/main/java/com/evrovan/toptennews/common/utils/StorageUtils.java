/*
 * Android storage helpers: a dp-to-pixel conversion, logging of free and total space for external
 * storage and the data directory, and a recursive size count for the app's data folder. Sizes come
 * from StatFs block counts and are formatted for display with Formatter.
 */
package com.evrovan.toptennews.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public class StorageUtils {
    public static float dpToPx(Context context, float dp) {
        // The 0.5 is added but the float is returned as it is, so density 2.0 and 10 dp give 20.5.
        return context.getResources().getDisplayMetrics().density * dp + 0.5F;
    }
    
    public static void logStorageInfo(Context context) {
        File externalStorage = Environment.getExternalStorageDirectory();
        File internalStorage = Environment.getDataDirectory();
        String ext = StorageUtils.totalSpace(context, externalStorage);
        Log.d("StorageInfo", "外部存储剩余大小：" + StorageUtils.availableSpace(context, externalStorage) + "   外部存储总大小：" + ext + " externalStorage = " + externalStorage.getAbsolutePath());
        String int_ = StorageUtils.totalSpace(context, internalStorage);
        Log.d("StorageInfo", "内部存储剩余大小：" + StorageUtils.availableSpace(context, internalStorage) + "   内部存储总大小：" + int_ + " internalStorage = " + internalStorage.getAbsolutePath());
    }

    private static String availableSpace(Context context, File location) {
        StatFs sf = new StatFs(location.getPath());
        // Casting the block size to long before multiplying keeps the product from overflowing
        // int. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is
        // above Integer.MAX_VALUE.
        return Formatter.formatFileSize(context, (long) sf.getBlockSize() * sf.getAvailableBlocks());
    }

    private static String totalSpace(Context context, File location) {
        StatFs sf = new StatFs(location.getPath());
        return Formatter.formatFileSize(context, (long) sf.getBlockSize() * sf.getBlockCount());
    }


    public static final String databasesPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.evrovan.toptennews/databases";
    public static final String appDataPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.evrovan.toptennews/";

    public static void ensureAppDirAndMeasure() {
        // Any failure while creating or measuring the folder is swallowed.
        try {
            File dir = new File(appDataPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            StorageUtils.getDirSize(dir);
        } catch (Exception e) {
        }
    }

    public static long getDirSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // listFiles returns null for a non-directory or on an I/O error. The resulting
            // NullPointerException lands in the catch, so the sum so far is returned, which is 0
            // at the top level.
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件夹
                if (fileList[i].isDirectory()) {
                    // Recursion adds a subfolder's file lengths; the folder entries themselves add
                    // nothing.
                    size = size + getDirSize(fileList[i]);
                    // 如果是文件则累加其大小
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
