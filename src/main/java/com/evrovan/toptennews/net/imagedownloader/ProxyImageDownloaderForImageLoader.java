/*
 * Supplies the image loader with HTTP connections. Each image URI is percent-encoded, opened as an
 * HttpURLConnection, and given the base downloader's connect and read timeouts.
 */
package com.evrovan.toptennews.net.imagedownloader;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyImageDownloaderForImageLoader extends BaseImageDownloader {

    public ProxyImageDownloaderForImageLoader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String imageUri, Object extra) throws IOException {
        // Characters in ALLOWED_URI_CHARS stay as they are, so the scheme and separators survive
        // while spaces or non-ASCII text become escapes.
        String encodedUrl = Uri.encode(imageUri, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }
}
