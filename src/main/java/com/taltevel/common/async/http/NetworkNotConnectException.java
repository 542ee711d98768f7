/*
 * Thrown by a NetworkCheck; HttpCall delivers it to the callback as the result's error.
 */
package com.taltevel.common.async.http;

public class NetworkNotConnectException extends Exception {

    private static final long serialVersionUID = 2518896461705989901L;
}
