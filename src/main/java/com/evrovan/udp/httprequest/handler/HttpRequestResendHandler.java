package com.evrovan.udp.httprequest.handler;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Sends a request again, up to three more times, after an I/O error other than an unknown host, a timeout or SSL. */
public class HttpRequestResendHandler implements HttpRequestRetryHandler {
    private static final int MAX_RETRIES = 3;

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= MAX_RETRIES
                && !(exception instanceof UnknownHostException)
                && !(exception instanceof InterruptedIOException)
                && !(exception instanceof SSLException);
    }
}
