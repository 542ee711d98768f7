/*
 * Static entry point that creates GET and string-POST builders, runs a prepared RequestCall
 * asynchronously on OkHttp, and routes the outcome to two optional listener types. execute
 * enqueues the call, and OkHttp's worker thread validates, parses and reports progress.
 * handleResponse, postError or postCancel then deliver the result. Hooks meant for the main thread
 * are wrapped in Runnables and posted through one shared main-looper Handler, while
 * ResponseCallback methods run directly on the worker thread. cancelByTag cancels matching calls,
 * and these come back through the same failure path as a cancel.
 */
package com.evrovan.http;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.http.listener.ResponseCallback;
import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.http.call.RequestCall;
import com.evrovan.http.request.GetBuilder;
import com.evrovan.http.request.PostStringBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestHelper {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread. That is where
     * AbstractCallback's onProgress, onError, onCancel, onResponse and onAfter require to be
     * called.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }


    /**
     * Either listener may be null. When both are set, both must accept the response, but only
     * callback parses it and receives the result. The id is read once up front and handed to every
     * later callback.
     */
    public static void execute(RequestCall requestCall, final AbstractCallback callback, final ResponseCallback responseCallback) {
        final int requestId = requestCall.getRequest().getId();
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled through cancelByTag or Call.cancel arrives here as a failure;
                // isCanceled separates it so listeners get onCancel instead of onError.
                if (call.isCanceled()) {
                    postCancel(callback, responseCallback, requestId);
                } else {
                    postError(call, e, callback, responseCallback, requestId);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Object result = null;
                    if (callback != null) {
                        // Runs on the OkHttp worker thread, before the response is checked.
                        callback.onConnected(call.request().url().url().toString());
                    }
                    if (response == null) {
                        throw new NullPointerException("response is null");
                    }
                    // A rejection from either listener turns the response into an IOException
                    // carrying the HTTP code. The body is closed first because it will not be
                    // read.
                    if ((callback != null && !callback.validateResponse(response, requestId))
                            || (responseCallback != null && !responseCallback.validateResponse(response, requestId))) {
                        String errorMessage = "request failed , reponse's code is : " + response.code();
                        if (response.body() != null) {
                            response.body().close();
                        }
                        postError(call, new IOException(errorMessage), callback, responseCallback, requestId);
                        return;
                    }
                    if (callback != null) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            long total = responseBody.contentLength();
                            // Progress is reported around the single parse step. With
                            // contentLength 5000 the main thread sees 500 of 5000, then 5000 of
                            // 5000. An unknown length of -1 gives 0 of -1, then -1 of -1.
                            postProgress(callback, total * 10 / 100, total, requestId);
                            result = callback.parseNetworkResponse(response, call);
                            postProgress(callback, total, total, requestId);
                        } else {
                            postProgress(callback, 0, 0, requestId);
                        }
                        // Called even when result is null, so onResponseWorker can log it as a
                        // parse error.
                        handleResponse(result, callback, requestId);
                    } else if (responseCallback != null) {
                        if (response.body() != null) {
                            result = responseCallback.parseNetworkResponse(response, call);
                        }
                        handleResponse(result, responseCallback, requestId);
                    }
                } catch (Throwable e) {
                    // IOExceptions go back through onFailure, so a call cancelled while its body
                    // was being read is reported as a cancel. Anything else, such as a JSON parse
                    // error, becomes an error.
                    if (e instanceof IOException) {
                        onFailure(call, (IOException) e);
                    } else {
                        postError(call, e, callback, responseCallback, requestId);
                    }
                }
            }
        });

    }

    private static void postProgress(final AbstractCallback callback, final long current, final long total, final int id) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(current, total, id);
            }
        });
    }

    private static void postError(final Call call, final Throwable throwable, final AbstractCallback callback, final ResponseCallback responseCallback, final int requestId) {
        if (callback == null && responseCallback == null) return;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, throwable);
                    callback.onAfter(requestId);
                }
            });
        } else if (responseCallback != null) {
            // Unlike the AbstractCallback branch, these run directly on the current thread, which
            // is the OkHttp worker thread when reached from execute.
            responseCallback.onError(throwable, requestId);
            responseCallback.onAfter(requestId);
        }
    }


    private static void handleResponse(final Object result, final AbstractCallback callback, final int id) {
        if (callback == null) return;
        if (callback == null) return;
        // onResponseWorker runs first, on the calling worker thread. onResponse and then onAfter
        // follow later on the main thread.
        callback.onResponseWorker(result, id);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }

    private static void handleResponse(final Object result, final ResponseCallback callback, final int id) {
        if (callback == null) return;
        if (callback == null) return;
        // Invoked synchronously on the caller's thread, with no hop to the main thread.
        callback.onResponse(result, id);
        callback.onAfter(id);
    }


    private static void postCancel(final AbstractCallback callback, final ResponseCallback responseCallback, final int requestId) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel(requestId);
                    callback.onAfter(requestId);
                }
            });
        } else if (responseCallback != null) {
            responseCallback.onCancel(requestId);
            responseCallback.onAfter(requestId);
        }

    }


    /**
     * tag must be non-null because equals is called on it, and calls with a null request tag never
     * match. Both queued and running calls are scanned, so calls that have not started are dropped
     * too. Each cancelled call that fails is then reported through execute's cancel path.
     */
    public static void cancelByTag(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


}
