/*
 * Does nothing with a response; HttpRequest falls back to it when no callback is given.
 */
package com.evrovan.udp.httprequest.core;

public class HttpRequestCallbackImpl implements HttpRequestCallback {

    public HttpRequestCallbackImpl() {
    }

    @Override
    public void onResponse(int responseCode, String responseContent) {
        //dummy method
    }

}
