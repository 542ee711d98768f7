package com.evrovan.toptennews.common.model.dispatch;

import com.evrovan.toptennews.common.model.httpclient.HttpRequest;

import okhttp3.Response;

class DirectPostSender extends BuilderPostSender {

    @Override
    public void post(String url, String data) {
        // Blocks the calling thread, posting form-encoded on client type 3 and closing the
        // response unread.
        HttpRequest request = new HttpRequest(url, data);
        Response response = request.postForm(3);
        if (response != null) {
            response.close();
        }
    }
}
