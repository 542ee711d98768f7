package com.evrovan.toptennews.common.model.httpclient.builder;

import java.io.File;

import okhttp3.Cache;

public class CachingClientBuilder extends BaseClientBuilder {

    @Override
    protected void configureConnection() {
        super.configureConnection();
        builder.cache(new Cache(new File(cachePath), 10 * 1024 * 1024));
    }
}
