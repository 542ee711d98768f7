package com.evrovan.udp.httprequest.handler;

import com.evrovan.udp.httprequest.core.HttpRequestCallback;
import com.evrovan.udp.push.util.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request on the calling thread and gives the callback the status code and the body text; a request
 * that fails gives -1 and the error.
 */
public class HttpRequestSyncHandler {
    private final AbstractHttpClient httpClient;
    private final HttpContext httpContext;
    private final HttpRequestCallback callback;
    private final HttpRequestBase request;
    private final int method;

    public HttpRequestSyncHandler(AbstractHttpClient httpClient, HttpContext httpContext, HttpRequestCallback callback,
                                  HttpRequestBase request, int method) {
        this.httpClient = httpClient;
        this.httpContext = httpContext;
        this.callback = callback;
        this.request = request;
        this.method = method;
    }

    public void execute() {
        int code;
        String body;
        try {
            HttpResponse response = httpClient.execute(request, httpContext);
            code = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            LogUtil.debug("TAG", "request " + method + " " + request.getURI() + " failed: " + e);
            code = -1;
            body = String.valueOf(e);
        }
        callback.onResponse(code, body);
    }
}
