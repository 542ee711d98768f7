/*
 * Reads Android system properties by running the getprop shell command and detects the device
 * brand from one of them.
 */
package com.evrovan.toptennews.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemPropUtils {
	private static String getSystemProp(String property) {
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime()
					.exec("getprop " + property);
			input = new BufferedReader(new InputStreamReader(
					p.getInputStream()), 1024);
			// Only the first output line is used; any exception yields null.
			String lineStr = input.readLine();
			input.close();
			return lineStr;
		} catch (Exception e) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
	
	public static boolean isOppoBrand() {
		String prop = getSystemProp("ro.product.brand");
		if (!TextUtils.isEmpty(prop)) {
			// Lowercasing makes the brand match case-insensitive, so upper- or mixed-case values
			// also match.
			String lower = prop.toLowerCase();
			if (lower.contains("oppo")) {
				return true;
			}
		}
		return false;
	}
}
