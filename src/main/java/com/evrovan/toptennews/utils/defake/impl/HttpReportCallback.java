/*
 * Posts the second argument as the request body to the address DomainConfig.getDomain(0) returns,
 * so despite its name that argument is the body, not the URL. It returns true whenever fetchForm
 * completes, and any IOException propagates.
 */
package com.evrovan.toptennews.utils.defake.impl;

import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.model.request.RequestBuilder;
import com.evrovan.toptennews.utils.defake.core.ReportCallback;

import java.io.IOException;

public class HttpReportCallback implements ReportCallback {

    @Override
    public boolean report(int count, String url) throws IOException {
        RequestBuilder builder = new RequestBuilder<>()
                .setPostBody(url)
                .setUrl(DomainConfig.getDomain(0));
        HttpRequest request = new HttpRequest(builder);
        request.fetchForm(String.class);
        return true;
    }
}
