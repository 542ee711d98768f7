/*
 * Handle for an asynchronous request that reports its outcome to a ResponseCallback; the methods
 * return the handle for chaining.
 */
package com.taltevel.common.async.http.core;

public interface AsyncCall<T> {
    AsyncCall<T> enqueue(ResponseCallback<T> result);

    /**
     * Same as enqueue.
     */
    AsyncCall<T> execute(ResponseCallback<T> result);
}
