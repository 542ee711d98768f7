/*
 * Gives each request a User-Agent unless it already has a non-empty one. The value is the
 * constructor argument or, when that is null or empty, the http.agent system property, and it is
 * escaped once at construction.
 */
package com.evrovan.toptennews.common.model.httpclient.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    private final String userAgentHeaderName = "User-Agent";
    private final String userAgentValue;

    public UserAgentInterceptor(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            // A missing property falls back to "", which gives an empty header value.
            userAgentValue = encode(System.getProperty("http.agent", ""));
        } else {
            userAgentValue = encode(userAgent);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request requestWithUserAgent = null;
        // A non-empty existing User-Agent is sent unchanged; an empty one is removed and replaced.
        if (originalRequest != null && originalRequest.header(userAgentHeaderName) != null && !originalRequest.header(userAgentHeaderName).isEmpty()) {
            return chain.proceed(originalRequest);
        } else {
            requestWithUserAgent = originalRequest.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader(userAgentHeaderName, userAgentValue)
                    .build();
        }
        return chain.proceed(requestWithUserAgent);
    }

    // Escapes characters outside printable ASCII as \\uXXXX so the header value stays valid.
    private String encode(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = s.length(); i < length; i++) {
            final char c = s.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
