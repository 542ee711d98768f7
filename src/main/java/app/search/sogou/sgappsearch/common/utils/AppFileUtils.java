/*
 * Builds paths under an SGAppSearch folder on external storage, creating each folder when it is
 * missing. It returns each path with a trailing slash so callers can append names. A missing SD
 * card is only logged, and the path is still returned.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.os.Environment;

import java.io.File;

public class AppFileUtils {

	public static String getSdCardDir() {
		if (!FileWriteUtils.isSdCardMounted()) {
			Logger.d("AppFileUtils", "SD Card is unaviliable");
		}
		
		String sdcardDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String folderDir = sdcardDir + "/SGAppSearch/";
		File dir = new File(folderDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return folderDir;
	}

	public static String getAppDir(String dir) {
		String folderDir = getSdCardDir() + dir;
		File dirFile = new File(folderDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		return folderDir;
	}
	
	public static String getCrashLogDir(){
		return getAppDir("crashlog/");
	}
}
