/*
 * Parses the whole response body as one JSON object on the worker thread. Invalid JSON throws a
 * JSONException, which RequestHelper reports through onError.
 */
package com.evrovan.http.callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback extends AbstractCallback{
    @Override
    public Object parseNetworkResponse(Response response, Call call) throws Exception {
        return parseJson(response,call);
    }

    public JSONObject parseJson(Response response, Call call) throws Exception{
        super.parseNetworkResponse(response, call);
        // string() reads the entire body into memory before parsing.
        String string = response.body().string();
        return new JSONObject(string);
    }

}
