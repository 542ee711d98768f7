/*
 * Factory that the metrics interceptor calls once per network request to get a fresh
 * RequestMetrics.
 */
package com.taltevel.common.async.http.core;

public abstract class MetricsProvider {
    public MetricsProvider() {
    }

    public abstract RequestMetrics createMetrics();
}
