/*
 * Uses the cached configuration and adds the encrypting proxy interceptor after the User-Agent and
 * appid interceptors, so it encodes requests that already carry both.
 */
package com.evrovan.toptennews.common.model.httpclient.builder;

import com.evrovan.toptennews.common.model.httpclient.interceptor.EncryptedProxyInterceptor;

public class FullClientBuilder extends BaseClientBuilder {

    @Override
    protected void addInterceptors() {
        super.addInterceptors();
        builder.addInterceptor(new EncryptedProxyInterceptor());
    }

    @Override
    protected void configureConnection() {
        super.configureConnection();
        builder.cache(cache);
    }
}
