/*
 * Builds a GET request: the params map is encoded into the URL's query string, then GetRequest
 * creates the call.
 */
package com.evrovan.http.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.evrovan.http.call.GetRequest;
import com.evrovan.http.call.RequestCall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

public class GetBuilder extends RequestBuilder<GetBuilder> {
    public RequestCall build(@NonNull OkHttpClient okHttpClient) {

        if (params != null) {
            // The url field itself is replaced with the expanded URL.
            url = appendParams(url, params);
        }

        GetRequest getRequest = new GetRequest(url, tag, params, headers, id);

        return getRequest.buildCall(okHttpClient);
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    public GetBuilder setParams(Map<String,String> params){
        this.params = params;
        return this;
    }



}
