/*
 * Builds request URLs carrying common device and user parameters, and compares the running app
 * version with the one stored in preferences.
 */
package com.evrovan.reader.doggy.utils;

import android.content.Context;

import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.prefs.AppPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @name UrlParams.java
 * @description Url参数管理
 */
public class UrlParams {
    /**
     * app版本比较
     *
     * @return 当前版本与已存储的版本比较 0 :首次运行 1：版本升级了 2：版本没有变化
     */
    public static int getVersionState(Context context) {
        int state;
        String verName = DeviceUtils.getVersionName(context);
        String pref_vn = AppPrefs.getVersion();
        // "-1" marks no stored version, so only the first run records the current name.
        if ("-1".equals(pref_vn)) {
            AppPrefs.setVersion(verName);
            state = 0;
        } else {
            // After an upgrade the stored name is not updated here, so every later call keeps
            // returning 1 until something else saves the new version.
            if (!pref_vn.equals(verName)) {
                state = 1;
            } else {
                state = 2;
            }
        }
        return state;
    }

    /**
     * 增加公共的参数
     */
    public static String appendCommonParams(String url) {
        // A blank url is returned unchanged.
        if (!EmptyUtils.isBlank(url)) {
            HashMap<String, String> mapQuery = UrlUtils.parseQuery(url);
            if (EmptyUtils.isMapEmpty(mapQuery)) {
                mapQuery = new HashMap<>();
            }
            // Existing query keys with these names are overwritten, and all other existing
            // parameters are kept.
            mapQuery.put("versioncode", "1067");
            mapQuery.put("eid", DeviceUtils.getEid(SampleApplication.getInstance()));
            mapQuery.put("ppid", UserManager.getInstance().getUserId());
            mapQuery.put("sgid", UserManager.getInstance().getSgid());
            String imei = DeviceUtils2.getImei();
            mapQuery.put("cuuid", imei);
            StringBuilder params = new StringBuilder();
            int queryStart = url.indexOf('?');
            // The base is everything before the first '?'; for example "h/p?a=1" is rebuilt as
            // "h/p?" followed by a=1 and the five common pairs.
            params.append(queryStart >= 0 ? url.substring(0, queryStart) : url).append("?");

            Set<Map.Entry<String, String>> entry = mapQuery.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entry.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                // Pairs follow HashMap iteration order, not the original query order, and values
                // are appended as-is.
                params.append(key + "=" + value + "&");
            }

            // Strips the trailing '&' from the last pair.
            if (params.toString().endsWith("&")) {
                params.deleteCharAt(params.length() - 1);
            }
            url = params.toString();
        }

        return url;
    }
}
