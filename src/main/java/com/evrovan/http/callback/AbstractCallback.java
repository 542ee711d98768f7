/*
 * Base listener that defines the lifecycle hooks RequestHelper invokes. Its default
 * implementations only log numeric status and error codes and check which thread each hook runs
 * on. onBefore, onAfter, onCancel, onProgress, onError and onResponse throw a RuntimeException
 * when called off the main thread. validateResponse, parseNetworkResponse and onResponseWorker
 * throw when called on the main thread. The shown subclasses override parseNetworkResponse and
 * call super first to keep its thread check.
 */
package com.evrovan.http.callback;

import android.os.Looper;
import android.util.Log;

import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbstractCallback<T> {

    //开始 链接 进度 完成 错误
    public static final int STATUS_START = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_FINISH = 3;
    public static final int STATUS_ERROR = 4;

    /**
     * Error codes are paired with a status in logStatus; ERROR_NULL means no error.
     */
    public static final int ERROR_NULL = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_PARSE = 2;
    public static final int ERROR_EXCEPTION = 3;
    public static final int ERROR_UNKNOWN = 4;

    /**
     * Maps only the five STATUS_ values to names; any other number falls through to "unknow".
     */
    public static String statusName(int status) {
        String name = "unknow";
        switch (status) {
            case STATUS_START:
                name = "start";
                break;
            case STATUS_CONNECTED:
                name = "connected";
                break;
            case STATUS_PROGRESS:
                name = "progress";
                break;
            case STATUS_FINISH:
                name = "finish";
                break;
            case STATUS_ERROR:
                name = "error";
                break;
        }
        return name;
    }


    //在主线程中执行
    public void onBefore(Request request, int id) {
        if (!isMainThread()) {
            throw new RuntimeException("onBefore必须在主线程中执行...");
        }
        // The literal 0 is STATUS_START.
        logStatus(0, ERROR_NULL);
    }

    //在请求执行完毕之后回调 在主线程中执行
    public void onAfter(int id) {
        if (!isMainThread()) {
            throw new RuntimeException("onAfter必须在主线程中执行...");
        }
    }

    public void onCancel(int id) {
        if (!isMainThread()) {
            throw new RuntimeException("onCancel必须在主线程中执行...");
        }
        // A cancel is logged as an error with the exception code rather than with a status of its
        // own.
        logStatus(STATUS_ERROR, ERROR_EXCEPTION);
    }

    public boolean validateResponse(Response response, int id) {
        if (isMainThread()) {
            throw new RuntimeException("validateResponse不能在主线程中执行...");
        }
        // Accepts any 2xx code by default, per OkHttp's isSuccessful; RequestHelper turns false
        // into an IOException.
        return response.isSuccessful();
    }

    public void onProgress(long current, long total, int id) {
        if (!isMainThread()) {
            throw new RuntimeException("onProgress必须在主线程中执行...");
        }
        logStatus(STATUS_PROGRESS, ERROR_NULL);
    }

    //在工作线程中解析数据
    public T parseNetworkResponse(Response response, Call call) throws Exception {
        if (isMainThread()) {
            throw new RuntimeException("parseNetworkResponse不能在主线程中执行...");
        }
        // Returns null, so a subclass that does not parse reaches onResponseWorker with null and
        // is logged as ERROR_PARSE.
        return null;
    }

    public void onError(Call call, Throwable throwable) {
        if (!isMainThread()) {
            throw new RuntimeException("onError必须在主线程中执行...");
        }
        // Only ConnectException gets its own code. Every other failure, including rejected status
        // codes, is logged as unknown.
        if (throwable instanceof ConnectException) {
            logStatus(STATUS_ERROR, ERROR_CONNECT);
        } else {
            logStatus(STATUS_ERROR, ERROR_UNKNOWN);
        }
    }

    //在工作线程中执行
    public void onResponseWorker(T response, int id) {
        if (isMainThread()) {
            throw new RuntimeException("onResponse不能在主线程中执行...");
        }
        if (response == null) {
            logStatus(STATUS_ERROR, ERROR_PARSE);
        } else {
            logStatus(STATUS_FINISH, ERROR_NULL);
        }
    }


    //在主线程中执行
    public void onResponse(T response, int id) {
        if (!isMainThread()) {
            throw new RuntimeException("onResponse必须在主线程中执行...");
        }

    }

    public void logStatus(int status, int error) {
        // Codes are logged as raw numbers; statusName is not applied.
        Log.i("request-status", "status: " + status + " error：" + error);
    }

    public void onConnected(String url) {
        logStatus(STATUS_CONNECTED,ERROR_NULL);
    }

    private boolean isMainThread(){
        // On threads without a looper, myLooper is null, so they count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }


}
