/*
 * Holds the data, raw response and error of one call, and derives two success flags when it is
 * constructed.
 */
package com.taltevel.common.async.http.core;

import okhttp3.Response;

public class SimpleResult<T> implements HttpResult<T> {
    T data;
    Response response;
    Throwable error;
    boolean networkSuccess;
    boolean parseSuccess;

    public SimpleResult(T data, Response response, Throwable error) {
        this.data = data;
        this.response = response;
        this.error = error;
        // For example, a 404 leaves networkSuccess false, and a 200 whose converter returned null
        // leaves parseSuccess false; isSuccess is false in both cases.
        networkSuccess = response != null && response.isSuccessful();
        parseSuccess = networkSuccess && this.error == null && data != null;
    }

    @Override
    public T body() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        // parseSuccess already implies networkSuccess, so this equals parseSuccess.
        return networkSuccess && parseSuccess;
    }

    @Override
    public String toString() {
        return "Response{mBody=" + this.data + ", mThrowable=" + this.error + ", mIsNetworkSuccess=" + this.networkSuccess + ", mIsParseSuccess=" + this.parseSuccess + ", mOkResp=" + this.response + '}';
    }
}
