/*
 * Receives a response as an integer code and its text.
 */
package com.evrovan.udp.httprequest.core;

public interface HttpRequestCallback {
    void onResponse(int code, String response);
}
