package com.evrovan.reader.doggy.net;

import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.NetProvider;
import com.evrovan.commonlib.net.RequestHandler;
import com.evrovan.reader.doggy.manager.UserManager;

import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The reader's settings for every XApi client: its requests carry the signed-in user's ids (ppid, sgid), as the
 * reading engine's chapter downloads do.
 */
public class ReaderNetProvider implements NetProvider {

    @Override
    public RequestHandler configHandler() {
        return null;
    }

    @Override
    public boolean dispatchProgressEnable() {
        return false;
    }

    @Override
    public boolean configLogEnable() {
        return false;
    }

    @Override
    public long configConnectTimeoutMills() {
        return 15000;
    }

    @Override
    public long configReadTimeoutMills() {
        return 15000;
    }

    @Override
    public CookieJar configCookie() {
        return null;
    }

    @Override
    public Interceptor[] configInterceptors() {
        return new Interceptor[] {new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                Request request = chain.request();
                HttpUrl.Builder url = request.url().newBuilder();
                for (Map.Entry<String, String> entry : UserManager.getInstance().getUserInfoMap().entrySet()) {
                    if (request.url().queryParameter(entry.getKey()) == null) {
                        url.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                return chain.proceed(request.newBuilder().url(url.build()).build());
            }
        }};
    }

    @Override
    public boolean handleError(NetError error) {
        return false;
    }

    @Override
    public void configHttps(OkHttpClient.Builder builder) {
    }
}
