/*
 * Posts a string body asynchronously. It copies the URL and body into a RequestBuilder, wraps that
 * in an HttpRequest with no listeners, and enqueues a POST on client type 1.
 */
package com.evrovan.toptennews.common.model.dispatch;

import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.common.model.request.RequestBuilder;

class BuilderPostSender implements Poster {

    @Override
    public void post(String url, String data) {
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(url);
        builder.setPostBody(data);
        HttpRequest request = new HttpRequest(builder);
        request.enqueuePost(1);

    }
}
