/*
 * Settings queried when the HTTP client is built and when failures are handled; ApiSubscriber
 * calls handleError first and skips onFail when it returns true.
 */
package com.evrovan.commonlib.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface NetProvider {
    RequestHandler configHandler();

    boolean dispatchProgressEnable();

    /**
     * 配置日志
     */
    boolean configLogEnable();

    /**
     * 配置连接超时
     */
    long configConnectTimeoutMills();

    /**
     * 配置读超时
     */
    long configReadTimeoutMills();

    /**
     * 配置Cookie
     */
    CookieJar configCookie();

    /**
     * 配置拦截器
     */
    Interceptor[] configInterceptors();

    /**
     * 是否自动处理异常
     */
    boolean handleError(NetError error);

    //设置okhttp client https
    void configHttps(OkHttpClient.Builder builder);
}
