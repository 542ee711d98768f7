/*
 * Writes a string as UTF-8 into a named file inside a directory, appending by default. It reports
 * success as 0 and failure as -1 instead of throwing.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileWriteUtils {
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static int writeFile(File dir, String objective, String strTxt) {
		return writeFile(dir, objective, strTxt, true);
	}
	
	public static int writeFile(File dir, String objective, String strTxt, boolean append) {

		File userFile = new File(dir, objective);

		FileOutputStream fileOutputStream = null;
		OutputStreamWriter fileWriter = null;
		int result = 0;

		try {
			// Any Throwable, such as a missing directory or an unsupported encoding, is caught and
			// turns the result into -1.
			fileOutputStream = new FileOutputStream(userFile, append);
			fileWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");

			if (fileOutputStream != null && fileWriter != null) {
				fileWriter.write(strTxt);
				// The writer's flush pushes its buffered encoded bytes into the stream; only the
				// underlying stream is closed in finally, which releases the file.
				fileOutputStream.flush();
				fileWriter.flush();
			}

		} catch (Throwable e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = -1;
				}
			}
		}

		// Returns 0 on success and -1 if the write failed. Failures are also printed.
		return result;
	}
}
