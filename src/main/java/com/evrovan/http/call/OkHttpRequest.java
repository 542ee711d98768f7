package com.evrovan.http.call;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What GetRequest and PostStringRequest share: the url, tag, headers and id of a request, and
 * the call they make on a client.
 */
public abstract class OkHttpRequest {

    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the method and body of the request.
     */
    protected abstract void setMethod(Request.Builder builder);

    public RequestCall buildCall(OkHttpClient client) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        setMethod(builder);
        return new RequestCall(this, client.newCall(builder.build()));
    }
}
