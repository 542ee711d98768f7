/*
 * Provides helpers for files in the app's private files directory and for URL decoding. A file
 * counts as present only if its exact name appears in Context.fileList.
 */
package com.evrovan.bqdatacollect;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @Description: 文件工具类
 */
public class FileUtils {

	public static boolean fileExists(Context context, String name) {
		boolean result = false;
		try {
			// Any exception is printed and the file is reported as absent.
			String[] fileList = context.fileList();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].equals(name)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getFileSize(Context context, String name) {
		if (fileExists(context, name)) {
			// The path is built from getFilesDir, which is the directory openFileOutput writes to.
			// Returning -1 for a missing file separates absent from empty.
			return new File(context.getFilesDir().getAbsolutePath() + "/" + name).length();
		} else {
			return -1;
		}
	}

	/**
	 * An unsupported charset or a malformed % escape (a raw "%" in a value) gives the text back as
	 * it was.
	 */
	public static String urlDecode(String data, String charsetName) {
		// TextUtils.isEmpty is also true for null, so a null input gives "".
		if (TextUtils.isEmpty(data)) {
			return "";
		}

		// 解码失败时返回原文
		String decoded = data;
		try {
			decoded = URLDecoder.decode(data, charsetName);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return decoded;

	}
}
