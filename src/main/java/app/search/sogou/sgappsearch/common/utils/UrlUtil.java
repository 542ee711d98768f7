package app.search.sogou.sgappsearch.common.utils;

import android.net.Uri;

/**
 * Url helpers.
 */
public class UrlUtil {

    /**
     * The host of the url, or null when it has none or does not parse.
     */
    public static String getHost(String url) {
        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }
}
