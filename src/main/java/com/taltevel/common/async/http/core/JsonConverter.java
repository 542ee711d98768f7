/*
 * Reads the whole response body into a string and parses it as one JSON object; an array or
 * malformed text throws JSONException, which HttpCall reports as an error.
 */
package com.taltevel.common.async.http.core;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class JsonConverter implements ResponseConverter<JSONObject> {
    @Override
    public JSONObject convert(ResponseBody body) throws Exception {
        return parseJson(body);
    }

    public JSONObject parseJson(ResponseBody body) throws Exception {
        return new JSONObject(body.string());
    }
}
