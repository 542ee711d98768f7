package com.evrovan.udp.httprequest.params;

import java.util.LinkedHashMap;
import java.util.Map;

/** The headers of a request, by name. */
public class HttpRequestHeaderParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
