/*
 * Runs one HttpRequest asynchronously through OkHttp and hands the outcome to a ResponseCallback
 * on the Android main thread. enqueue first runs the optional network check and builds the OkHttp
 * call; a failure there becomes an error result without touching the network. When a response
 * arrives, the converter turns the body into T on the OkHttp worker thread, and the result is
 * posted to the main looper unless the call was cancelled in the meantime. Each outcome is wrapped
 * in a SimpleResult that carries the data, the raw response and any error.
 */
package com.taltevel.common.async.http.core;

import android.os.Handler;
import android.os.Looper;

import com.taltevel.common.async.http.IllegalUrlException;
import com.taltevel.common.async.http.NetworkNotConnectException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpCall<T> implements AsyncCall<T> {
    /**
     * Set by enqueue and read by the posted runnables to skip delivery after cancellation.
     */
    private Call okCall;
    private HttpRequest request;
    private ResponseConverter<T> converter;

    public HttpCall(HttpRequest request, ResponseConverter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    @Override
    public AsyncCall<T> execute(ResponseCallback<T> callback) {
        return enqueue(callback);
    }

    @Override
    public AsyncCall<T> enqueue(final ResponseCallback<T> callback) {
        // Every onResult call in this class is posted through this handler, so results reach the
        // caller on the main thread whichever thread called enqueue.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            if (HttpRequest.networkCheck != null) {
                HttpRequest.networkCheck.checkNetwork();
            }
            okCall = request.buildCall();
        } catch (final NetworkNotConnectException | IllegalUrlException ex) {
            // Pre-flight errors skip the cancellation check because no OkHttp call was created;
            // the result has neither data nor response.
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new SimpleResult<T>(null, null, ex));
                    }
                });
            }
            // Returns without enqueueing anything, so no OkHttp callback follows.
            return this;
        }

        okCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call okhttpCall, IOException e) {
                // A failure whose message is "Canceled" comes from cancelling the call and is
                // dropped silently; every other IOException reaches the callback.
                if (!"Canceled".equals(e.getMessage())
                        && callback != null) {
                    deliverError(null, e, handler, callback);
                }
            }

            @Override
            public void onResponse(Call okhttpCall, final Response response) {
                if (callback != null) {
                    T data = null;
                    try {
                        // For non-2xx responses the converter is skipped and data stays null, so
                        // the callback gets the response with no error and isSuccess() is false.
                        if (response.isSuccessful()) {
                            // Conversion runs here on the OkHttp worker thread, so blocking work
                            // such as writing a download to disk stays off the main thread.
                            data = converter.convert(response.body());
                        }

                        final T finalData = data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cancellation is checked again at delivery time because cancel
                                // may happen between the response arriving and this runnable
                                // running.
                                if (!okCall.isCanceled()) {
                                    callback.onResult(new SimpleResult<T>(finalData, response, null));
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Converter exceptions, such as bad JSON or disk write errors, are
                        // delivered together with the response so the caller can still inspect the
                        // status.
                        deliverError(response, ex, handler, callback);
                    } catch (AssertionError care) {
                        // only the Android getsockname assertion is reported as an IOException, others are rethrown
                        if (Util.isAndroidGetsocknameError(care)) {
                            deliverError(response, new IOException(care), handler, callback);
                        } else {
                            throw care;
                        }
                    }
                } else {
                    // just close the resource if user not care the response
                    closeBody(response);
                }
            }
        });

        return this;
    }

    /**
     * Posts an error-only result to the main thread and drops it if the call has been cancelled by
     * then; response is null for transport failures.
     */
    private void deliverError(final Response response,
                              final Exception ex,
                              final Handler handler,
                              final ResponseCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!okCall.isCanceled()) {
                    callback.onResult(new SimpleResult<T>(null, response, ex));
                }
            }
        });
    }

    // may be called on other thread, ignore exception
    private void closeBody(Response response) {
        // Closing the unread body releases its connection back to OkHttp.
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
    }
}
