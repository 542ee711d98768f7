/*
 * Deletes the entries directly inside the app's cache, files and external cache directories, and
 * inside any extra paths passed in. Only one level is touched: File.delete cannot remove a
 * non-empty subdirectory, and the directories themselves remain.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理工具
 */
public class CacheUtils {
	/**
	 * 清除/data/data/[app]/cache
	 */
	public static void clearCacheDir(Context context) {
		deleteFiles(context.getCacheDir());
	}
	/**
	 * 清除/data/data/[app]/files目录
	 */
	public static void clearFilesDir(Context context) {
		deleteFiles(context.getFilesDir());
	}
	public static void clearExternalCacheDir(Context context) {
		// The external cache is cleared only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFiles(context.getExternalCacheDir());
		}
	}
	public static void clearDirectory(String path) {
		deleteFiles(new File(path));
	}
	/**
	 * 清除整个app所有文件
	 */
	public static void clearAll(Context context, String...files) {
		clearCacheDir(context);
		clearExternalCacheDir(context);
		clearFilesDir(context);

		for (String file:files) {
			clearDirectory(file);
		}
	}
	private static void deleteFiles(File dir) {
		// Null, missing and non-directory targets are skipped without error.
		if (dir != null && dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for(File file : files) {
				file.delete();
			}
		}
	}
}
