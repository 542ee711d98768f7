/*
 * Builds the base configuration plus the shared response cache.
 */
package com.evrovan.toptennews.common.model.httpclient.builder;

public class CachingClientBuilder extends BaseClientBuilder {

    @Override
    protected void configureConnection() {
        super.configureConnection();
        builder.cache(cache);
    }
}
