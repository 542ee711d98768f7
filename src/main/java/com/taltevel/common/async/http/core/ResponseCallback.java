/*
 * Receives each request's outcome; HttpCall invokes it on the Android main thread.
 */
package com.taltevel.common.async.http.core;

public interface ResponseCallback<T> {
    void onResult(HttpResult<T> result);
}
