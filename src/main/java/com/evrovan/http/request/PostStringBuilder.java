/*
 * Builder for a POST whose body is a single string of a given media type. It adds content and
 * mediaType to the shared fields and hands everything to PostStringRequest.
 */
package com.evrovan.http.request;

import android.support.annotation.NonNull;

import com.evrovan.http.call.PostStringRequest;
import com.evrovan.http.call.RequestCall;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
    /**
     * Both stay null until their setters are called, and are passed on as they are.
     */
    private String content;
    private MediaType mediaType;
    public PostStringBuilder() {}


    public PostStringBuilder setContent(String content)
    {
        this.content = content;
        return this;
    }
    public PostStringBuilder setMediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build(@NonNull OkHttpClient okHttpClient) {
        PostStringRequest postStringRequest = new PostStringRequest(url,tag,params,headers,content,mediaType,id);
        return postStringRequest.buildCall(okHttpClient);
    }

}
