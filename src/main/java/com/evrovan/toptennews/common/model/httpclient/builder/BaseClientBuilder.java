/*
 * Builds preconfigured OkHttp clients. The constructor runs configureConnection and then
 * addInterceptors on a fresh OkHttpClient.Builder. Subclasses override either hook, calling super
 * first, to add a cache or more interceptors before build is called. Every client gets 10-second
 * connect and read timeouts, the SslConfig socket factory, trust manager and hostname verifier,
 * and the User-Agent and appid interceptors. The static initCacheDir chooses a pieces directory
 * and creates the 10 MB cache that subclasses attach, so it has to run before a caching subclass
 * is built, as ClientProvider's constructor does.
 */
package com.evrovan.toptennews.common.model.httpclient.builder;

import android.os.Environment;
import android.text.TextUtils;

import okhttp3.logging.HttpLoggingInterceptor;
import com.evrovan.toptennews.common.model.httpclient.interceptor.AppIdInterceptor;
import com.evrovan.toptennews.common.model.httpclient.interceptor.UserAgentInterceptor;
import com.evrovan.toptennews.common.model.httpclient.ssl.SslConfig;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.AppInfo2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class BaseClientBuilder {
    protected OkHttpClient.Builder builder;

    /**
     * Both hooks are overridable and called from here, so a subclass override runs before the
     * subclass constructor body; overrides may only touch the inherited builder and static state.
     */
    protected BaseClientBuilder() {
        initBuilder();
    }

    private void initBuilder() {
        builder = new OkHttpClient.Builder();

        configureConnection();
        addInterceptors();
    }

    protected void addInterceptors() {
        // Application interceptors run in the order added, so the User-Agent is set before appid
        // is applied; the logging interceptor is a network interceptor and sees the request as
        // finally sent.
        builder.addInterceptor(
                new UserAgentInterceptor(System.getProperty("http.agent")))
                .addInterceptor(new AppIdInterceptor(AppInfo2.getAppId()))
                .addNetworkInterceptor(new HttpLoggingInterceptor());
    }

    protected void configureConnection() {
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(SslConfig.getSslSocketFactory(), SslConfig.getTrustManager());
        builder.hostnameVerifier(new SslConfig.AppHostnameVerifier());
    }

    public OkHttpClient build() {
        if (builder == null) {
            throw new RuntimeException("Builder 不能为null");
        }
        return builder.build();
    }

    static String cachePath;
    // One cache for the directory: the cached and the full client share it.
    static Cache cache;

    public static void initCacheDir() {
        //init cache dir and pieces dir
        try {
            // External storage counts when it is mounted or built in; otherwise, or when
            // getExternalCacheDir returns null, the internal cache dir is used below if cachePath
            // is still empty.
            boolean cacheAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
            if (cacheAvailable) {
                final File dir = MainGlobals.getContext().getExternalCacheDir();
                if (dir != null) cachePath = dir.getPath() + piecesDirName;
            }
            if (TextUtils.isEmpty(cachePath))
                cachePath = MainGlobals.getContext().getCacheDir().getPath() + piecesDirName;
            File f = new File(cachePath);
            if (!f.exists()) f.mkdirs();
            // 10 * 1024 * 1024 = 10,485,760 bytes, the size limit past which the cache evicts
            // entries.
            cache = new Cache(f, 10 * 1024 * 1024);
        } catch (Throwable t) {
        }
    }

    static String piecesDirName = "/pieces";
}
