package com.evrovan.toptennews.common.model.dispatch;

import com.evrovan.toptennews.common.model.httpclient.HttpRequest;

class DirectPostSender extends BuilderPostSender {

    @Override
    public void post(String url, String data) {
        // Blocks the calling thread, posting form-encoded on client type 3 and discarding the
        // response.
        HttpRequest request = new HttpRequest(url, data);
        request.postForm(3);
    }
}
