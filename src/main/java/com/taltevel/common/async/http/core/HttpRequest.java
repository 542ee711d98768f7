/*
 * Describes a single HTTP request and builds the OkHttp call for it, while holding the
 * process-wide OkHttp client that all requests share. A static initializer sets up that client
 * with a five-thread priority executor and a network interceptor that reports timing to an
 * optional MetricsProvider, and it registers the String and JSONObject converters. Callers start
 * from get or post, configure the nested Builder, then choose a converter through build, asJson,
 * callFor, newCall or downloadTo, each of which yields an HttpCall. HttpCall later calls
 * buildCall, which turns the stored fields into a Request, applies per-request timeouts and a
 * priority, and records the optional tag.
 */
package com.taltevel.common.async.http.core;

import com.taltevel.common.async.http.IllegalUrlException;
import com.taltevel.common.async.http.NetworkCheck;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkPriority;
import okhttp3.OkPriorityThreadPoolExecutor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest {
    /**
     * Pre-flight check that HttpCall reads before every request; null means no check is made.
     */
    static NetworkCheck networkCheck;

    /**
     * Shared by every request; addInterceptor replaces it wholesale, and buildCall derives a
     * variant from it when custom timeouts are set.
     */
    private static OkHttpClient client;
    private static boolean initialized;
    /**
     * Maps a result class to its converter for callFor; lookup is by exact class, so an
     * unregistered class yields null and newCall throws.
     */
    private static Map<Class<?>, ResponseConverter<?>> converters = new ConcurrentHashMap<>();
    /**
     * When null, the metrics interceptor just passes requests through.
     */
    private static MetricsProvider metricsProvider;
    /**
     * Tag for each tagged call; weak keys let an entry vanish once its Call is no longer
     * referenced, and each put is guarded by tagLock because WeakHashMap is not thread-safe.
     */
    private static Map<Call, String> callTags = new WeakHashMap<>();
    private static final Object tagLock = new Object();

    static {
        client = new OkHttpClient();
        Dispatcher dispatcher;
        ExecutorService service = createExecutor();
        dispatcher = new Dispatcher(service);
        // Raises OkHttp's default limits of 64 total and 5 per host to 128, so more calls are
        // handed to the executor, where the priority queue orders the waiting ones.
        dispatcher.setMaxRequests(128);
        dispatcher.setMaxRequestsPerHost(128);

        // newBuilder keeps the default client's settings and connection pool; only the dispatcher
        // and the interceptor are added.
        client = client.newBuilder()
                .dispatcher(dispatcher)
                .addNetworkInterceptor(new MetricsInterceptor())
                .build();

        registerConverters();
    }

    public static void addInterceptor(Interceptor interceptor) {
        // Rebuilds the shared client with one more network interceptor and keeps the earlier ones;
        // only calls built after this see it, because buildCall reads client each time.
        client = client.newBuilder().addNetworkInterceptor(interceptor).build();
    }

    private static ExecutorService createExecutor() {
        // Core and maximum size are both five and the queue is unbounded, so the pool never grows
        // beyond five threads; waiting tasks sit in a PriorityBlockingQueue, and buildCall
        // attaches an OkPriority to every request.
        return new OkPriorityThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                // Numbered names such as #1 and #2 make the network threads easy to identify.
                thread.setName("EasyHttp Net Thread #" + threadCount.getAndIncrement());
                return thread;
            }
        });
    }

    private static void registerConverters() {
        // The initialized flag makes registration run once; a second call does nothing.
        if (!initialized) {
            converters.put(String.class, new StringConverter());
            converters.put(JSONObject.class, new JsonConverter());
            initialized = true;
        }
    }

    /**
     * Method codes understood by buildCall; any other value makes buildCall throw
     * IllegalArgumentException.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DEL = 3;

    /**
     * Supplies each built request with an increasing sequence number for its OkPriority.
     */
    private static AtomicInteger requestCounter;

    static {
        requestCounter = new AtomicInteger();
    }

    /**
     * Registered as a network interceptor, so it times each network request, including redirects
     * and retries, rather than the whole call.
     */
    private static class MetricsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            RequestMetrics metrics = null;
            if (metricsProvider != null) {
                metrics = metricsProvider.createMetrics();
                metrics.start(chain.request().url().uri());
            }

            try {
                Response response = chain.proceed(request);
                if (metrics != null) {
                    if (response.isSuccessful()) {
                        metrics.finishSuccess();
                    } else {
                        // Non-2xx responses count as failures, with their status code and a null
                        // error.
                        metrics.finishFailure(response.code(), null);
                    }
                }

                return response;
            } catch (IOException io) {
                // Transport errors report status 0 and are rethrown so that OkHttp still fails the
                // call.
                if (metrics != null) metrics.finishFailure(0, io);
                throw io;
            }
        }
    }

    private RequestBody body;
    private Map<String, String> headers;
    private boolean highPriority;
    private String mTag;
    private String mUrl;
    private int mMethod;
    /**
     * -1 means unset; buildCall overrides the client's timeouts only when both are set.
     */
    private int mConnTimeout = -1;
    private int timeout = -1;

    private HttpRequest(String url, int method, String extra, Map<String, String> headers, RequestBody body, boolean highPriority, int connTimeout, int timeout, String tag) {
        this.mUrl = url;
        this.mMethod = method;
        this.body = body;
        this.headers = headers;
        this.highPriority = highPriority;
        this.mTag = tag;
        this.mConnTimeout = connTimeout;
        this.timeout = timeout;
    }

    /**
     * Starts a GET builder; any body set later is ignored because the GET branch of buildCall
     * calls get().
     */
    public static Builder get(String url) {
        Builder builder = new Builder();
        builder.method(GET).url2(url);
        return builder;
    }

    /**
     * Starts a POST builder; buildCall passes the stored body to post() as it is, so one is
     * expected from body or jsonBody.
     */
    public static Builder post(String url) {
        Builder builder = new Builder();
        builder.method(POST).url2(url);
        return builder;
    }

    /**
     * Called from HttpCall.enqueue on the caller's thread; a bad URL becomes IllegalUrlException,
     * which HttpCall reports through the callback, while an unknown method throws
     * IllegalArgumentException.
     */
    Call buildCall() throws IllegalUrlException {
        Request.Builder requestBuilder = new Request.Builder();
        try {
            requestBuilder.url(mUrl);
        } catch (IllegalArgumentException e) {
            // OkHttp throws IllegalArgumentException for malformed or non-http(s) URLs; wrapping
            // it in a checked exception lets HttpCall turn it into an error result.
            throw new IllegalUrlException("url is " + mUrl,e);
        }
        switch (mMethod) {
            case GET:
                requestBuilder.get();
                break;
            case POST:
                requestBuilder.post(body);
                break;
            case PUT:
                requestBuilder.put(body);
                break;
            case DEL:
                // DELETE is sent with or without a body, depending on whether one was set.
                if (body == null) {
                    requestBuilder.delete();
                } else {
                    requestBuilder.delete(body);
                }
                break;
            default:
                throw new IllegalArgumentException("method = " + mMethod + " is not support");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }

        OkHttpClient finalClient;
        // Both timeouts are in seconds and apply together; for example, a connect timeout of 10
        // with timeout -1 keeps the shared client's defaults. The derived client still shares the
        // shared client's dispatcher and connection pool.
        if (mConnTimeout != -1 && timeout != -1) {
            finalClient = client.newBuilder().connectTimeout(mConnTimeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS).build();
        } else {
            finalClient = client;
        }
        Request request = requestBuilder.build();

        //设置优先级
        if (highPriority) {
            // High-priority requests get a positive, increasing sequence number and normal ones a
            // negative one; for example, a third request marked high and a fourth normal one get
            // HIGH/3 and NORMAL/-4.
            OkPriority.setPriority(request, new OkPriority(OkPriority.PriorityValue.HIGH, requestCounter.incrementAndGet()));
        } else {
            OkPriority.setPriority(request, new OkPriority(OkPriority.PriorityValue.NORMAL, -requestCounter.incrementAndGet()));
        }

        Call call = finalClient.newCall(request);
        // Only tagged calls are recorded in callTags.
        if (mTag != null) {
            synchronized (tagLock) {
                callTags.put(call, mTag);
            }
        }
        return call;
    }

    /**
     * Mutable collector of request settings; each newCall copies its current field values into a
     * new HttpRequest, so one builder can produce several calls.
     */
    public static class Builder {
        String mUrl;
        String extra;
        RequestBody body;
        Map<String, String> headers;
        boolean highPriority;
        int mMethod;
        String mTag;
        int mConnTimeout = -1;
        int timeout = -1;

        public Builder url2(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder method(int method) {
            this.mMethod = method;
            return this;
        }

        public Builder jsonBody(JSONObject json) {
            // Serializes the object with toString and sends the text the same way body does.
            return body(json.toString());
        }

        public Builder body(String textBody) {
            // A null MediaType sends no Content-Type header and encodes the text as UTF-8.
            body = RequestBody.create(null, textBody);
            return this;
        }

        private HttpRequest createRequest() {
            return new HttpRequest(mUrl, mMethod, extra, headers, body, highPriority, mConnTimeout, timeout, mTag);
        }

        public <T> AsyncCall<T> newCall(ResponseConverter<T> converter) {
            // Reached with null when callFor finds no converter registered for the class.
            if (converter == null) {
                throw new IllegalStateException("converter cannot be null, or cannot find this converter for class");
            }

            return new HttpCall<>(createRequest(), converter);
        }

        @SuppressWarnings("unchecked")
        public <T> AsyncCall<T> callFor(Class<? extends T> t) {
            // The cast holds for registered entries because each key class maps to a converter
            // that produces that class.
            ResponseConverter<T> converter = (ResponseConverter<T>) converters.get(t);
            return newCall(converter);
        }

        public AsyncCall<File> downloadFile(String filePath) {
            // Overwrites any existing file and reports no progress.
            return downloadTo(filePath, false, null);
        }

        public AsyncCall<File> downloadTo(String filePath) {
            return downloadFile(filePath);
        }

        /**
         * A call whose body is read as a String.
         */
        public AsyncCall<String> build() {
            return callFor(String.class);
        }

        public AsyncCall<File> downloadTo(String filePath, boolean append,
                                          FileConverter.ProgressListener2 progressListener) {
            // Each download gets its own FileConverter, since the converter holds the target path
            // and a lazily created handler.
            return newCall(new FileConverter(filePath, append, progressListener));
        }

        public AsyncCall<JSONObject> asJson() {
            return callFor(JSONObject.class);
        }
    }
}
