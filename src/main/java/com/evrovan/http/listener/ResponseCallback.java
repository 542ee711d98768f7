package com.evrovan.http.listener;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request's outcome for callers that need no main thread: RequestHelper calls every method on
 * the OkHttp worker thread, with the request's id.
 */
public interface ResponseCallback {

    boolean validateResponse(Response response, int id);

    Object parseNetworkResponse(Response response, Call call) throws Exception;

    void onResponse(Object response, int id);

    void onError(Throwable throwable, int id);

    void onCancel(int id);

    void onAfter(int id);
}
