package com.evrovan.toptennews.common.model.httpclient.builder;

import com.evrovan.toptennews.common.model.httpclient.interceptor.EncryptedProxyInterceptor;

import java.io.File;

import okhttp3.Cache;

public class FullClientBuilder extends BaseClientBuilder {

    @Override
    protected void addInterceptors() {
        super.addInterceptors();
        builder.addInterceptor(new EncryptedProxyInterceptor());
    }

    @Override
    protected void configureConnection() {
        super.configureConnection();
        builder.cache(new Cache(new File(cachePath), 10 * 1024 * 1024));
    }
}
