/*
 * Hooks that receive an OkHttp interceptor chain and return the request to send or the response to
 * hand back.
 */
package com.evrovan.commonlib.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface RequestHandler {
    Request onBeforeRequest(Request request, Interceptor.Chain chain);

    okhttp3.Response onAfterRequest(Response response, Interceptor.Chain chain);
}
