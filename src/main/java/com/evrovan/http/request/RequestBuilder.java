/*
 * Shared fields and chainable setters for request builders. The self-referencing type parameter
 * lets each setter return the concrete builder, so setUrl(...).setParams(...) compiles on
 * GetBuilder.
 */
package com.evrovan.http.request;

import java.util.Map;

/**
 * 使用建造者模式，让构造更加方便明确。泛型的使用，使构造者中也可以方便调用父类函数。
 */

public abstract class RequestBuilder <T extends RequestBuilder>{

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Defaults to 0 unless assigned.
     */
    protected int id;

    public T setUrl(String url) {
        this.url = url;
        // Unchecked cast; it holds because each subclass passes itself as T.
        return (T)this;
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return (T)this;
    }

    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T)this;
    }
}
