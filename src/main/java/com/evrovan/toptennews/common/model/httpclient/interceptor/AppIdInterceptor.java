/*
 * Adds the app id by request method. GET gets an appid header and a single appid query parameter.
 * A POST whose body parses as a JSON object gets the header plus an appid property, re-serialized
 * as JSON. POSTs to one fixed host, and all other methods, are passed on as originally built,
 * without the header.
 */
package com.evrovan.toptennews.common.model.httpclient.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class AppIdInterceptor implements Interceptor {
    private final String appId;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    public AppIdInterceptor(String appId) {
        this.appId = appId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Gson gson = new Gson();
        Request originRequest = chain.request();
        // addHeader appends, so a request that already has an appid header ends up carrying two.
        Request request = originRequest.newBuilder()
                .addHeader("appid", appId)
                .build();
        if ("GET".equals(originRequest.method())) {
            // Removing first leaves one appid: "?appid=x&q=1" becomes "?q=1&appid=" followed by
            // appId.
            HttpUrl url = request.url().newBuilder()
                    .removeAllQueryParameters("appid")
                    .addQueryParameter("appid", appId)
                    .build();
            Request.Builder builder = request.newBuilder();
            builder.url(url);
            return chain.proceed(builder.build());
        } else if ("POST".equals(originRequest.method())) {
            if (TextUtils.equals(originRequest.url().host(), "pb.app.example")) {
                return chain.proceed(originRequest);
            }
            Buffer buffer = new Buffer();
            // The whole body is copied into memory to parse it; readUtf8 below consumes the
            // buffer.
            originRequest.body().writeTo(buffer);
            JsonObject params;
            try {
                params = gson.fromJson(buffer.readUtf8(), JsonObject.class);
            } catch (JsonSyntaxException e) {
                return chain.proceed(request); // a body that is no JSON object (a form) goes as it is, with the appid header
            }
            // Gson returns null for an empty body, so an empty POST is sent as a JSON object
            // holding only appid.
            if (params == null) {
                params = new JsonObject();
            }
            params.addProperty("appid", appId);
            String body = gson.toJson(params);
            // In this branch the new body is sent as application/json whatever the original
            // content type was.
            return chain.proceed(
                    request.newBuilder()
                            .post(RequestBody.create(JSON_MEDIA_TYPE, body)).build());
        } else {
            return chain.proceed(originRequest);
        }
    }
}
