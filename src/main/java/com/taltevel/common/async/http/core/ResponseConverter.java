/*
 * Turns a response body into a typed value; HttpCall calls it only for successful responses, on a
 * worker thread.
 */
package com.taltevel.common.async.http.core;

import okhttp3.ResponseBody;

public interface ResponseConverter<T> {
    T convert(ResponseBody body) throws Exception;
}
