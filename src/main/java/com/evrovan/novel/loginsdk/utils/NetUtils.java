package com.evrovan.novel.loginsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helpers of the login glue: a GET on a worker thread whose answer comes back on the main thread.
 */
public class NetUtils {

    /** The answer of a request: the body of a 200 response, else the status (-1 when none came) and message. */
    public interface HttpResponseCallBack {
        void onSuccess(String result);

        void onFailure(int code, String message);
    }

    public static void doGet(final String url, final HttpResponseCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                String message = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                    message = connection.getResponseMessage();
                } catch (Exception e) {
                    message = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int status = code;
                final String result = body;
                final String error = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (status == HttpURLConnection.HTTP_OK && result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(status, error);
                        }
                    }
                });
            }
        }).start();
    }
}
