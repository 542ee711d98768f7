/*
 * Checked exception that HttpRequest.buildCall throws when OkHttp rejects the request URL, keeping
 * the original cause.
 */
package com.taltevel.common.async.http;

public class IllegalUrlException extends Exception {
    public IllegalUrlException() {
    }

    public IllegalUrlException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
