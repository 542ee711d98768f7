/*
 * Sends tracking requests without reading the responses: GETs with optional query parameters, and
 * POSTs with a JSON body. getInstance registers a User-Agent interceptor on HttpRequest only when
 * it creates the instance.
 */
package com.evrovan.novel.adsdk;

import android.text.TextUtils;

import com.taltevel.common.async.http.core.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class AdReporter {
    public static AdReporter instance;

    public static synchronized AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter();
            HttpRequest.addInterceptor(new UserAgentInterceptor(AdUtils.getUserAgent()));
        }
        return instance;
    }

    public void sendGet(String url, Map<String, String> requestParams) {
        final String reportUrl = buildUrl(url, requestParams);
        // No callback is given, so nothing here sees the response.
        HttpRequest.get(reportUrl).build().execute(null);
    }

    public void sendPost(String url, JSONObject jsonObject){
        final String reportUrl = url;
        HttpRequest.post(reportUrl).jsonBody(jsonObject).build().execute(null);
    }
    /**
     * Appends params after '?', or after '&' when the URL already has a '?'. For example, x?a=1
     * with {b=2, c=3} gives x?a=1&b=2&c=3 in the map's order. Values are not encoded, an empty map
     * leaves a trailing separator, and a null map returns the URL unchanged.
     */
    private String buildUrl(String url, Map<String, String> params) {
        String target = url;
        if (TextUtils.isEmpty(url)) {
            target = null;
        } else {
            if (params != null) {
                char splitter = '?';
                if (url.contains("?")) {
                    splitter = '&';
                }
                StringBuilder sb = new StringBuilder();
                sb.append(url).append(splitter);
                int count = 0;
                int size = params.keySet().size();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    count++;
                    sb.append(entry.getKey() + "=" + entry.getValue());
                    if (count == size) {
                        return sb.toString();
                    }
                    sb.append('&');
                }
                target = sb.toString();
            }
        }
        return target;
    }
}
