/*
 * Optional pre-flight hook that HttpCall runs before building each call; throwing stops the
 * request.
 */
package com.taltevel.common.async.http;

public interface NetworkCheck {
    void checkNetwork() throws NetworkNotConnectException;
}
