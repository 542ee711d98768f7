/*
 * Outcome passed to a ResponseCallback: the converted body, if any, and whether both the request
 * and the conversion succeeded.
 */
package com.taltevel.common.async.http.core;

public interface HttpResult<T> {
    T body();

    boolean isSuccess();
}
