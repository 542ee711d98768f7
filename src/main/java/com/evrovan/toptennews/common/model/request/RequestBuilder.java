/*
 * Collects the parts of an HTTP request: either a full URL or a scheme, host and path, plus query
 * params, headers and a string body. Setters return this cast to T, so chained calls on a subclass
 * keep the subclass type. getUrl assembles the final address and getParams flattens params to
 * strings; HttpRequest reads both when it sends.
 */
package com.evrovan.toptennews.common.model.request;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder<T extends RequestBuilder> {
    // scheme，默认必须设定好https或者http，如果不进行设置，那么会默认选择http
    public String url;
    private String scheme;
    // 主机名称
    public String domain;
    public String path;

    public ContentValues params;
    public String postBody;

    public Map<String, String> headers;

    public T setScheme(String scheme){
        this.scheme = scheme;
        return (T) this;
    }

    /**
     * Returns the live field, which stays null unless set from outside, since nothing here creates
     * it.
     */
    public Map getHeaders(){
        return this.headers;
    }

    public T setPostBody(String postBody){
        this.postBody = postBody;
        return (T) this;
    }

    protected String getRawUrl() {
        return url;
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public RequestBuilder(){
        params = new ContentValues();
        postBody = null;
    }

    /**
     * Each put rejects a key that already holds a non-null value, so a param can be set only once
     * per builder.
     */
    public T putInt(String key, int value){
        checkKeyAbsent(key);
        params.put(key, value);
        return (T) this;
    }

    public T putLong(String key, long value) {
        checkKeyAbsent(key);
        params.put(key, value);
        return (T) this;
    }

    public T putString(String key, String value) {
        checkKeyAbsent(key);
        params.put(key, value);
        return (T) this;
    }

    protected void checkKeyAbsent(String key){
        Object v = params.get(key);
        if(v != null){
            throw new RuntimeException("Builder param key is exsited");
        }
    }

    /**
     * Builds a new map on each call, turning values to text with toString and skipping nulls; e.g.
     * putInt("page", 2) gives "page" -> "2".
     */
    public Map getParams(){
        Map ans = new HashMap<String, String>();
        if(params != null){
            for (Map.Entry<String, Object> value : params.valueSet()) {
                String key = value.getKey();
                Object v = value.getValue();
                if(v != null){
                    ans.put(key, v.toString());
                }
            }
        }
        return ans;
    }

    protected String getHost() {
        return domain;
    }

    protected String getPath() {
        return path;
    }

    public String getUrl() {
        String ans = null;
        if (!TextUtils.isEmpty(getRawUrl())) {
            ans = resolveUrl(getRawUrl());
        } else if (!TextUtils.isEmpty(getHost())) {
            ans = TextUtils.isEmpty(scheme) ? "http://" + getHost() : scheme + getHost();
            if (!TextUtils.isEmpty(getPath())) {
                ans = ans + "/" + getPath();
            }
        }
        return ans;
    }

    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("http://")) {
            return "http://" + url.substring("http://".length());
        } else if (lowerUrl.startsWith("https://")) {
            return "https://" + url.substring("https://".length());
        } else {
            return (TextUtils.isEmpty(scheme) ? "http://" : scheme) + url;
        }
    }

}
