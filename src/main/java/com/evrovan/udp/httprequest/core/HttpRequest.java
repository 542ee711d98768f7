/*
 * Builds and sends one HTTP request with the Apache client. The constructor fixes mode, method and
 * URL and sets up a client with timeouts, a connection pool, plain and TLS schemes and a retry
 * handler. Callers then add headers and content parameters, and execute turns them into a GET or
 * POST. With mode 0 it hands the request to an async handler on a shared three-thread pool; with
 * any other mode it hands it to a sync handler. Both handlers receive the callback, and some
 * requests are first recorded with a traffic manager.
 */
package com.evrovan.udp.httprequest.core;

import com.evrovan.udp.httprequest.handler.HttpRequestAsyncHandler;
import com.evrovan.udp.httprequest.handler.HttpRequestResendHandler;
import com.evrovan.udp.httprequest.handler.HttpRequestSyncHandler;
import com.evrovan.udp.httprequest.params.HttpRequestContentParams;
import com.evrovan.udp.httprequest.params.HttpRequestHeaderParams;
import com.evrovan.udp.httprequest.secure.HttpRequestSSLSocketFactory;
import com.evrovan.udp.push.prefs.NetFlowManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
    /**
     * Never null after construction, because a do-nothing callback replaces a null argument.
     */
    private HttpRequestCallback callback;
    /**
     * Read by execute: 10 is GET, 11 is POST and 12 is GET without traffic recording; any other
     * value sends nothing.
     */
    private int method;
    /**
     * 0 sends through the shared executor; any other value calls the sync handler directly from
     * execute.
     */
    private int mode;
    private String mUrl;
    private HttpRequestHeaderParams headerParams;
    private HttpRequestContentParams contentParams;
    /**
     * Used only to build the POST URL, while the POST body comes from contentParams.
     */
    private HttpRequestContentParams postContentParams;
    private AbstractHttpClient httpClient;
    /**
     * Charset for the form body and for turning the POST body into text for the traffic record.
     */
    private static String ENCODING = "UTF-8";
    /**
     * In milliseconds, and used three ways: the wait for a pooled connection, the socket read
     * timeout and the connect timeout.
     */
    private int timeout = 10000;
    private int maxConnectionsPerRoute = 5;
    private int socketBufferSize = 8192;
    private HttpContext httpContext;
    private HttpRequestAsyncHandler asyncHandler;
    private HttpRequestSyncHandler syncHandler;

    /**
     * Names pool threads "HttpRequest #1", "HttpRequest #2" and so on, counting across all threads
     * the pool creates.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpRequest #" + mCount.getAndIncrement());
            t.setPriority(Thread.NORM_PRIORITY - 1);// 降低线程优先级
            return t;
        }
    };

    /**
     * Static, so across all instances at most three async requests run at once and any further
     * ones wait in the pool's queue.
     */
    private static final Executor executor = Executors.newFixedThreadPool(3, sThreadFactory);

    public HttpRequest(int mode, int method, String url, HttpRequestCallback callback) {
        this.method = method;
        this.mode = mode;
        this.mUrl = url;
        if (!this.mUrl.startsWith("http")) {
            this.mUrl = "http://" + this.mUrl;
        }
        if (callback == null) {
            this.callback = new HttpRequestCallbackImpl();
        } else {
            this.callback = callback;
        }
        // Each instance builds its own client and connection manager, so connections are not
        // shared between requests.
        initClient();
    }

    public HttpRequestHeaderParams getHeaderParams() {
        return headerParams;
    }

    public HttpRequestContentParams getContentParams() {
        return contentParams;
    }

    private void initClient() {
        headerParams = new HttpRequestHeaderParams();
        contentParams = new HttpRequestContentParams();
        postContentParams = new HttpRequestContentParams();

        HttpParams params = new BasicHttpParams();
        // The pool allows at most 5 connections per route and 10 in total.
        ConnManagerParams.setTimeout(params, this.timeout);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        // Disables Nagle's algorithm so small writes go out without waiting.
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, socketBufferSize);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // If the TLS socket factory cannot be built, the error is printed and only the http scheme
        // is registered, leaving https requests with no scheme to connect through.
        try {
            schemeRegistry.register(new Scheme("https",  HttpRequestSSLSocketFactory.createSocketFactory(), 443));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);
        httpClient.setHttpRequestRetryHandler(new HttpRequestResendHandler());
        // SyncBasicHttpContext gives synchronized attribute access, as the context is shared with
        // handlers that may run on pool threads.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        // Runs after headerParams is created and before any caller can add headers.
        setDefaultHeaders();
    }

    private void setDefaultHeaders() {
        headerParams.put("accept-charset", "utf-8");
        headerParams.put("user-agent", "com.example.upd.sdk");
    }

    private void applyHeaders(HttpRequestBase request) {
        // Only headers with a non-empty value are copied, so a header given as "" is not sent.
        for (String s : headerParams.getHeaders().keySet()) {
            String value = headerParams.getHeaders().get(s);
            if (null != value && !value.equals("")) {
                request.addHeader(s, value);
            }
        }
    }

    public void addHeader(String headerName, String headerValue) {
        headerParams.put(headerName, headerValue);
    }

    /**
     * Adds to the existing parameters rather than replacing them.
     */
    public void setContentParams(HashMap<String, String> contentParams) {
        this.contentParams.putAll(contentParams);
    }

    public void addContentParam(String key, String value) {
        this.contentParams.put(key, value);
    }

    public void addFileParam(String key, File value) {
        this.contentParams.putFile(key, value);
    }

    /**
     * Headers and parameters are read only here, so set them all before calling. mUrl is
     * overwritten with the built URL, so a second call builds on the already extended one.
     */
    public void execute() {

        // mode 0 runs asynchronously on the executor, anything else synchronously
        switch (method) {
            // The content parameters go into the query string, and only mode 0 records the request
            // line and headers, with no body.
            case 10: { // GET
                mUrl = this.contentParams.buildUrl(mUrl);
                HttpGet get = new HttpGet(mUrl + "");
                applyHeaders(get);
                if (mode == 0) {
                    NetFlowManager.getInstance(null).recordRequest(get.getRequestLine() + "", get.getAllHeaders(), null);
                    asyncHandler = new HttpRequestAsyncHandler(httpClient, httpContext, callback, get, method);
                    asyncHandler.sendRequest(executor, get);
                } else {
                    syncHandler = new HttpRequestSyncHandler(httpClient, httpContext, callback, get, method);
                    syncHandler.execute();
                }
            }
            break;
            case 11: { // POST
                // The URL is built from postContentParams, while the body is built from
                // contentParams.
                mUrl = this.postContentParams.buildUrl(mUrl);
                HttpPost post = new HttpPost(mUrl + "");
                applyHeaders(post);
                // The entity is built twice from the same params. One copy is sent and the other
                // is read into a string for the traffic record, so reading for the record does not
                // use up the body being sent.
                HttpEntity httpEntity = buildEntity(contentParams);
                HttpEntity baos = buildEntity(contentParams);
                post.setEntity(httpEntity);
                if (mode == 0) {
                    // Any failure while recording the body is printed, and the request is still
                    // sent.
                    try {
                        NetFlowManager.getInstance(null).recordRequest(post.getRequestLine() + "", post.getAllHeaders(), EntityUtils.toString(baos, ENCODING));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    asyncHandler = new HttpRequestAsyncHandler(httpClient, httpContext, callback, post, method);
                    asyncHandler.sendRequest(executor, post);
                } else {
                    syncHandler = new HttpRequestSyncHandler(httpClient, httpContext, callback, post, method);
                    syncHandler.execute();
                }
            }
            break;
            // Works like method 10 but never records traffic.
            case 12: { // GET without traffic recording
                mUrl = this.contentParams.buildUrl(mUrl);
                HttpGet get = new HttpGet(mUrl + "");
                applyHeaders(get);
                if (mode == 0) {
                    asyncHandler = new HttpRequestAsyncHandler(httpClient, httpContext, callback, get, method);
                    asyncHandler.sendRequest(executor, get);
                } else {
                    syncHandler = new HttpRequestSyncHandler(httpClient, httpContext, callback, get, method);
                    syncHandler.execute();
                }
            }
            break;
            // An unknown method code sends nothing, and the callback is never called.
            default:
                break;
        }
    }

    /**
     * Multipart params supply their own entity. Otherwise each key and value becomes a
     * form-encoded UTF-8 pair in key-set order; for example, a=1 and b="x y" give a=1 and b=x+y.
     * The result stays null if the UTF-8 encoding is rejected.
     */
    public HttpEntity buildEntity(HttpRequestContentParams params) {
        HttpEntity httpEntity = null;
        if (params.isMultipart()) {
            httpEntity = params.getEntity();
        } else {
            List<NameValuePair> kvPair = new ArrayList<NameValuePair>();
            for (String s : params.getParams().keySet()) {
                kvPair.add(new BasicNameValuePair(s, params.getParams().get(s)));
            }
            try {
                httpEntity = new UrlEncodedFormEntity(kvPair, ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return httpEntity;
    }
}
