/*
 * Rewrites each request into a form-encoded POST. The original scheme, host, port and path become
 * one URL string, which RequestCodec encodes together with the raw query and, for POST only, the
 * body bytes. The reply body is read fully and decoded. It is replaced by the decoded bytes, or by
 * the original bytes when decode returns null, keeping the reply's content type.
 */
package com.evrovan.toptennews.common.model.httpclient.interceptor;

import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.toptennews.crypto.RequestCodec;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Sends the request to a single proxy endpoint with an encoded payload and decodes the reply.
 */
public class EncryptedProxyInterceptor implements Interceptor {

    final RequestCodec crypto = new RequestCodec();
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl requestUrl = request.url();
        String baseUrl = new HttpUrl.Builder().scheme(requestUrl.scheme()).host(requestUrl.host())
                .port(requestUrl.port()).toString();
        String path = requestUrl.encodedPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        path = baseUrl + path;
        byte[] body = null;
        // Only a POST body is read; for any other method, body stays null when passed to encode.
        if ("POST".equals(request.method())) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readByteArray();
        }
        String query = requestUrl.encodedQuery();
        String encrypted = crypto.encode(path, query, body);
        // Built from request.newBuilder(), so the original headers, including User-Agent and
        // appid, are kept while the URL and body are replaced.
        Request encryptedRequest = request.newBuilder().url(ServerBase.rebase("http://get.app.example/q"))
                .post(RequestBody.create(FORM_MEDIA_TYPE, encrypted))
                .build();
        Response response = chain.proceed(encryptedRequest);
        // bytes() reads the whole body and closes it, so the replacement body is built from the
        // array.
        byte[] originResponseBody = response.body().bytes();
        byte[] decodedResponseBody = crypto.decode(originResponseBody);
        Response.Builder newResponseBuilder = response.newBuilder();
        if (decodedResponseBody != null) {
            return newResponseBuilder.body(ResponseBody.create(response.body().contentType(), decodedResponseBody)).build();
        }
        return newResponseBuilder.body(ResponseBody.create(response.body().contentType(), originResponseBody)).build();
    }
}
