/*
 * Small string helpers for trailing punctuation, URL encoding and null-safe comparison.
 */
package com.evrovan.toptennews.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
	
	private static final String[] punctuationSuffixes = new String[] { "。", "，", "！", "...", "？" };
	
	public static int getPunctuationSuffixLength(String source) {
		if (!TextUtils.isEmpty(source)) {
			for (String suffix : punctuationSuffixes) {
				// First match in array order wins; full-width marks count 1 and the three-dot
				// suffix counts 3, so "好的..." gives 3.
				if (source.endsWith(suffix)) {
					return suffix.length();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 返回urlEncode之后的结果，输入为空时返回空串，编码出错时返回原串
	 * 
	 * 注：不会返回null
	 *  
	 */
	public static String urlEncodeOrEmpty(String source, String charset) {
		if (TextUtils.isEmpty(source)) {
			return "";
		} else {
			try {
				return URLEncoder.encode(source, charset);
			} catch (UnsupportedEncodingException e) {
				return source;
			}
		}
	}
	
	public static boolean equalsNullSafe(String a, String b) {
		// Two nulls are equal; a single null never equals a non-null.
		return (a == null && b == null || a != null && a.equals(b));
	}
}
