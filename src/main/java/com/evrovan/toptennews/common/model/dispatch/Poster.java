/*
 * Single-method contract for sending a string body to a URL.
 */
package com.evrovan.toptennews.common.model.dispatch;

public interface Poster {
    void post(String url, String data);
}
