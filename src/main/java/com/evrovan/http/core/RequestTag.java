package com.evrovan.http.core;

import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.http.listener.ResponseCallback;

/**
 * The tag of one request (RequestHelper.cancelByTag finds its calls by it), holding the callbacks
 * that the request reports to.
 */
public class RequestTag {

    private final AbstractCallback callback;
    private final ResponseCallback responseCallback;

    public RequestTag() {
        this(null, null);
    }

    public RequestTag(AbstractCallback callback, ResponseCallback responseCallback) {
        this.callback = callback;
        this.responseCallback = responseCallback;
    }
}
