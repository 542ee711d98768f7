/*
 * Returns the entire response body decoded as a String, read on the worker thread after the base
 * class's thread check.
 */
package com.evrovan.http.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends AbstractCallback{
    @Override
    public Object parseNetworkResponse(Response response, Call call) throws Exception {
        return parseString(response,call);
    }

    public String parseString(Response response, Call call) throws Exception{
        super.parseNetworkResponse(response, call);
        return response.body().string();
    }

}
