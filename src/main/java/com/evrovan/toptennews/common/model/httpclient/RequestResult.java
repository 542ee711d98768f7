/*
 * Out-parameter filled by HttpRequest's blocking fetch: whether the HTTP call succeeded, its code,
 * and whether data parsed.
 */
package com.evrovan.toptennews.common.model.httpclient;

public class RequestResult {

    public boolean success;
    public int errorCode;
    public boolean hasData;
}
