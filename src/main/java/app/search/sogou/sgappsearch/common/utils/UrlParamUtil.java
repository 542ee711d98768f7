package app.search.sogou.sgappsearch.common.utils;

import com.evrovan.commonlib.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a url, decoded: UrlParamUtil.from(url).parse().getParameter(name).
 */
public class UrlParamUtil {
    private final String url;
    private final Map<String, String> params = new HashMap<>();

    private UrlParamUtil(String url) {
        this.url = url;
    }

    public static UrlParamUtil from(String url) {
        return new UrlParamUtil(url);
    }

    public UrlParamUtil parse() throws UnsupportedEncodingException {
        params.clear();
        if (url != null) {
            for (Map.Entry<String, String> param : UrlUtils.parseQuery(url).entrySet()) {
                params.put(param.getKey(), URLDecoder.decode(param.getValue(), "UTF-8"));
            }
        }
        return this;
    }

    /**
     * The decoded value, or null when the url does not have the parameter.
     */
    public String getParameter(String name) {
        return params.get(name);
    }
}
