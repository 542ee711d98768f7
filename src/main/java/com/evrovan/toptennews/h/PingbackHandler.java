/*
 * Answers the page's pingback command with the fixed JSON reply {"res" : "ok"}; the parameter is
 * never read, and the activity lookup does not change the result.
 */
package com.evrovan.toptennews.h;

import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge.JsHandler;

public class PingbackHandler extends JsHandler{
    private static final String TAG = PingbackHandler.class.getSimpleName();
    public PingbackHandler(WebActivity activity){
        super(activity);
    }

    @Override
    public String handle(final String param, WebJsBridge bridge) {
        WebActivity activity = getActivity();
        if(activity == null){
        }
        // 留给JS的PingBack接口，已经废弃。
        return "{\"res\" : \"ok\"}";
    }
}
