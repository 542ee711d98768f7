/*
 * Retrofit endpoint that streams a response body from a full or relative URL given at call time.
 */
package com.evrovan.booklib.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService2 {
    @Streaming//流式读取响应体
    @GET
    Observable<ResponseBody> downloadStream(@Url String url);
}
