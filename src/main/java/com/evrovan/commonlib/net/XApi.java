package com.evrovan.commonlib.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.reactivestreams.Publisher;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances per base URL (with the server.base setting applied), the NetProvider that
 * ApiSubscriber asks first about errors, and the Rx transformers the API calls use.
 */
public class XApi {

    private static volatile XApi instance;
    private static NetProvider commonProvider;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static XApi getInstance() {
        if (instance == null) {
            synchronized (XApi.class) {
                if (instance == null) {
                    instance = new XApi();
                }
            }
        }
        return instance;
    }

    public static void registerProvider(NetProvider provider) {
        commonProvider = provider;
    }

    public static NetProvider getCommonProvider() {
        return commonProvider;
    }

    /**
     * One Retrofit per base URL, with Gson and, when useRx, the RxJava 2 call adapter.
     */
    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        String url = ServerBase.rebase(baseUrl);
        String key = url + useRx;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url).client(buildClient())
                    .addConverterFactory(GsonConverterFactory.create());
            if (useRx) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        NetProvider provider = commonProvider;
        if (provider != null) {
            builder.connectTimeout(provider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS)
                    .readTimeout(provider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
            if (provider.configCookie() != null) {
                builder.cookieJar(provider.configCookie());
            }
            if (provider.configInterceptors() != null) {
                for (Interceptor interceptor : provider.configInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
            }
            provider.configHttps(builder);
        }
        return builder.build();
    }

    /**
     * Works on the io threads, delivers on the main thread.
     */
    public static <T> FlowableTransformer<T, T> getFlowableScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> getSingleScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> getObservableTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns an answer with an error status into a NetError of type 4, so that every subscriber,
     * not only ApiSubscriber, sees it as an error.
     */
    public static <T extends IModel> FlowableTransformer<T, T> getApiTransformer() {
        return upstream -> upstream.flatMap(new Function<T, Publisher<T>>() {
            @Override
            public Publisher<T> apply(T model) {
                if (model.isError()) {
                    return Flowable.error(new NetError(
                            new ApiException(model.getStatus(), model.getErrorMsg(), model.getErrorToast()), 4));
                }
                return Flowable.just(model);
            }
        });
    }
}
