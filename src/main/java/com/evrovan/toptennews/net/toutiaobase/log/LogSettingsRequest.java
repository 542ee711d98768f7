package com.evrovan.toptennews.net.toutiaobase.log;

import android.content.Context;

import com.evrovan.http.callback.StringCallback;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;

public class LogSettingsRequest extends HttpRequest {
    @SuppressWarnings("unused")
    private final static String TAG = LogSettingsRequest.class.getSimpleName();

    /**
     * Keeps the context. The callback client always starts null and is set nowhere in this class.
     */
    public static class Builder {
        private Context context;
        StringCallback client;

        public Builder(Context context) {
            this.context = context;
            client = null;
        }
    }
}
