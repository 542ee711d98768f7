/*
 * Yields null for a null activity, so callers must check before calling build.
 */
package com.evrovan.toptennews.net.webdetail;

import com.evrovan.toptennews.detail.web.WebActivity;

import org.json.JSONObject;

public class WebDetailBuilderFactory {
    public static WebDetailBuilder create(WebActivity webActivity, JSONObject rootJson) {
        return webActivity == null ? null : new WebDetailBuilder(webActivity, rootJson);
    }
}
