package com.evrovan.udp.httprequest.params;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request: text fields (a GET's query, or a POST's form) and files (which make the POST body
 * multipart).
 */
public class HttpRequestContentParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putAll(HashMap<String, String> values) {
        params.putAll(values);
    }

    public void putFile(String key, File file) {
        files.put(key, file);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isMultipart() {
        return !files.isEmpty();
    }

    /** The url with the text fields added to its query. */
    public String buildUrl(String url) {
        if (params.isEmpty()) {
            return url;
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, UTF_8);
    }

    /** The multipart body: the text fields, then the files. */
    public HttpEntity getEntity() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF_8);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            builder.addBinaryBody(file.getKey(), file.getValue());
        }
        return builder.build();
    }
}
