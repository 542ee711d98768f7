/*
 * Reads the entire response body into a String using OkHttp's charset handling, holding the whole
 * body in memory.
 */
package com.taltevel.common.async.http.core;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringConverter implements ResponseConverter<String> {
    @Override
    public String convert(ResponseBody body) throws Exception {
        return readString(body);
    }

    public String readString(ResponseBody body) throws IOException {
        return body.string();
    }
}
