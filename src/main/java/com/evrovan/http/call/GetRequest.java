package com.evrovan.http.call;

import java.util.Map;

import okhttp3.Request;

/**
 * A GET; GetBuilder has already put the params in the url.
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected void setMethod(Request.Builder builder) {
        builder.get();
    }
}
