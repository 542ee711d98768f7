package com.evrovan.udp.httprequest.handler;

import com.evrovan.udp.httprequest.core.HttpRequestCallback;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.util.concurrent.Executor;

/** Sends a request on an executor thread; the callback runs on that thread. */
public class HttpRequestAsyncHandler {
    private final HttpRequestSyncHandler handler;

    public HttpRequestAsyncHandler(AbstractHttpClient httpClient, HttpContext httpContext, HttpRequestCallback callback,
                                   HttpRequestBase request, int method) {
        handler = new HttpRequestSyncHandler(httpClient, httpContext, callback, request, method);
    }

    public void sendRequest(Executor executor, HttpRequestBase request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.execute();
            }
        });
    }
}
