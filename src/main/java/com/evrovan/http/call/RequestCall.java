package com.evrovan.http.call;

import com.evrovan.http.RequestHelper;
import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.http.listener.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A built request and its OkHttp call, run either blocking (execute) or queued (enqueue).
 */
public class RequestCall {

    private final OkHttpRequest request;
    private final Call call;

    public RequestCall(OkHttpRequest request, Call call) {
        this.request = request;
        this.call = call;
    }

    public OkHttpRequest getRequest() {
        return request;
    }

    public Call getCall() {
        return call;
    }

    /**
     * Runs the call on this thread; null when it fails without an answer.
     */
    public Response execute() {
        try {
            return call.execute();
        } catch (IOException e) {
            return null;
        }
    }

    public void enqueue(AbstractCallback callback, ResponseCallback responseCallback) {
        RequestHelper.execute(this, callback, responseCallback);
    }
}
