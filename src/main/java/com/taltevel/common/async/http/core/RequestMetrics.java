/*
 * Times one network request: start records the URI and the start time, and the package-private
 * finish methods compute the elapsed milliseconds and pass them to onComplete or onError. Both
 * hooks do nothing unless overridden.
 */
package com.taltevel.common.async.http.core;

import java.net.URI;

public abstract class RequestMetrics {
    private long startTime;
    private URI uri;

    public RequestMetrics() {
    }

    public void start(URI uri) {
        this.startTime = System.currentTimeMillis();
        this.uri = uri;
    }

    void finishSuccess() {
        long delta = System.currentTimeMillis() - this.startTime;
        this.onComplete(this.uri, delta);
    }

    void finishFailure(int responseCode, Throwable error) {
        long delta = System.currentTimeMillis() - this.startTime;
        this.onError(this.uri, delta, responseCode, error);
    }

    public void onComplete(URI uri, long responseTime) {
    }

    public void onError(URI uri, long responseTime, int statusCode, Throwable error) {
    }
}
