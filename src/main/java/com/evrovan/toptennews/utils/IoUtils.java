/*
 * File helpers that copy bytes between files and read or write whole text files in a named
 * charset. Each closes its streams in a finally block and reports failure by a return value or a
 * printed stack trace rather than throwing IOException.
 */
package com.evrovan.toptennews.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;

public class IoUtils {

	public static boolean copyFile(File src, File dst) {
		boolean result = true;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			fis = new FileInputStream(src);
			// Opening dst for output truncates any existing content. On an IOException the method
			// returns false, and dst may be left partly written.
			fos = new FileOutputStream(dst);
			inputChannel = fis.getChannel();
			outputChannel = fos.getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} catch (IOException e) {
			result = false;
		} finally {
			close(fis);
			close(inputChannel);
			close(fos);
			close(outputChannel);
		}
		return result;
	}
	
	private static void close(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException ignore) {
			}
		}
	}

	@Deprecated
	public static String readFile(String fileName, String charSet) {
		// Returns null when the file does not exist and an empty string for an empty file. On an
		// IOException, including an unsupported charSet name, it returns whatever was read so far.
		// Each line gets a trailing newline, so "a\nb" reads back as "a\nb\n".
		String res = "";
		BufferedReader reader = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				return null;
			}

			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), charSet));

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				res += line + "\n";
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}

		return res;
	}

	public static void writeFile(String fileName, String msg, String charSet) {
		BufferedWriter writer = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), charSet));

			// Replaces the file's content with msg; errors, including an unknown charSet, are only
			// printed.
			writer.write(msg);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

}
