package com.evrovan.http.call;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST of the content as its body; no content posts an empty body, no media type sends
 * text/plain in UTF-8.
 */
public class PostStringRequest extends OkHttpRequest {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");

    private final String content;
    private final MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected void setMethod(Request.Builder builder) {
        builder.post(RequestBody.create(mediaType == null ? TEXT : mediaType, content == null ? "" : content));
    }
}
