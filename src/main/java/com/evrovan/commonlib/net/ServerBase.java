package com.evrovan.commonlib.net;

/**
 * The setting that points the app's backends at this machine: the Java system property {@code server.base}
 * (for example {@code http://127.0.0.1:8080}). Where it is set, a backend URL keeps its path and query but takes
 * the scheme, host and port of the setting; unset, the URL stands as the code gives it.
 */
public final class ServerBase {

    public static final String PROPERTY = "server.base";

    private ServerBase() {
    }

    public static String rebase(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }
}
