/*
 * String helpers for URLs and related formatting. parseQuery builds a map from the part that
 * getQueryString finds after '?', and appendQuery goes the other way. stripQuery, isHttpUrl, the
 * date formatters, IPv4 conversion, the file extension helper and the identifier check each stand
 * alone. Nothing is URL-encoded or decoded.
 */
package com.evrovan.commonlib.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlUtils {
    public static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> params = new HashMap<>();
        String query = getQueryString(url);
        if (query != null) {
            String[] pairsStr = query.split("[&]");

            for (String pairStr : pairsStr) {
                // Splitting on '=' means "a=b=c" keeps only b. A piece with no '=' is stored with
                // an empty value, and an empty piece from "&&" is skipped.
                String[] pair = pairStr.split("[=]");
                if (pair.length > 1) {
                    params.put(pair[0], pair[1]);
                } else {
                    if(!TextUtils.isEmpty(pair[0])){
                        params.put(pair[0], "");
                    }
                }
            }
        }
        return params;
    }

    /**
     * 对url附加kv形式的Query.
     * @param url
     * @param params url的kv参数
     * @return 新的包含参数的url
     */
    public static String appendQuery(String url, HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey());
            query.append("=");
            query.append(entry.getValue());
        }

        if (query.toString().endsWith("&")) {
            query.deleteCharAt(query.length() - 1);
        }

        return url + (url.contains("?") ? "&" : "?") + query.toString();
    }

    /**
     * 获取url中的Query字符串
     * @param url
     * @return ?后面字符串
     */
    public static String getQueryString(String url) {
        String Query = null;
        url = url.trim();
        // Only the text between the first and second '?' is returned, so "a?x=1?y=2" gives "x=1".
        // A URL with no '?', or ending in one, gives null.
        String[] urlParts = url.split("[?]");
        if (url.length() > 1) {
            if (urlParts.length > 1) {
                if (urlParts[1] != null) {
                    Query = urlParts[1];
                }
            }
        }
        return Query;
    }

    /**
     * 判断url链接是否合法有效
     * @param url
     * @return
     */
    public static boolean isHttpUrl( final String url ){
        return (false == EmptyUtils.isBlank(url)) &&
                (url.startsWith("https://") || url.startsWith("http://"));
    }
    /**
     * 去掉链接中url参数
     * @return
     */
    public static String stripQuery(final String url){
        if( EmptyUtils.isBlank(url) || !url.contains("?")){
            return url;
        }
        return url.substring(0,url.indexOf("?"));
    }

    /**
     * 格式化时间
     * @param timeMill
     * @return
     */
    public static String formatTime(long timeMill) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatTime.format(new Date(timeMill));
    }

    /**
     * 格式化时间
     *
     * @param timeMill
     *            毫秒
     * @return yyyy年M月d日
     */
    public static String formatChineseDate(long timeMill) {
        Date date = new Date(timeMill);
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        return formatTime.format(date);
    }
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)+ "." +(ip >> 24 & 0xFF) ;
    }

    /**
     * 获取文件扩展名
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        String ext = "";
        if (filename != null && filename.length() > 0) {
            int dotpos = filename.lastIndexOf(".");
            // Returns the text after the last dot, or an empty string if there is no dot:
            // "a.tar.gz" gives "gz", and "name." gives "".
            if (dotpos > -1 && dotpos < filename.length()) {
                ext = filename.substring(dotpos + 1);
            }
        }
        return ext;
    }

    public static boolean isValidIdentifier( String s ){
        // The lookaheads reject a leading or trailing underscore. Otherwise only letters, digits,
        // underscore and the CJK range U+4E00 to U+9FA5 are allowed, so "a_b" passes while "_ab"
        // and "ab_" fail.
        String pattern = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        return Pattern.compile(pattern).matcher(s).find();
    }
}
