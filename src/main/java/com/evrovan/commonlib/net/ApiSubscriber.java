/*
 * Subscriber base for API calls that turns each response into onSuccess or onFail. onNext sends a
 * model flagged isError to onFail as an ApiException. onError wraps the failure as a NetError and
 * offers it first to the common NetProvider handler, calling onFail only when that handler
 * declines it or is switched off.
 */
package com.evrovan.commonlib.net;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.UnknownHostException;

import org.json.JSONException;

public abstract class ApiSubscriber<T extends IModel> extends DisposableSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        // A null throwable is ignored: neither the handler nor onFail runs.
        if (e != null) {
            NetError error;
            // Existing NetErrors pass through unchanged; others are wrapped with kind 1 for an
            // unknown host, 0 for JSON parse failures and 5 for anything else.
            if (!(e instanceof NetError)) { // 不是NetError
                if (e instanceof UnknownHostException) { // 无网络
                    error = new NetError(e, 1);
                } else if (e instanceof JSONException
                        || e instanceof JsonParseException
                        || e instanceof JsonSyntaxException) { // 解析数据失败
                    error = new NetError(e, 0);
                } else {
                    error = new NetError(e, 5);
                }
            } else {
                error = (NetError) e;
            }
            if (useCommonErrorHandler() && XApi.getCommonProvider() != null) {
                boolean handled = XApi.getCommonProvider().handleError(error);
                if (!handled) {
                    onFail(error);
                }
            } else {
                onFail(error);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        if (t.isError()) {
            ApiException exception = new ApiException(t.getStatus(), t.getErrorMsg(), t.getErrorToast());
            // Business errors use kind 4 and never reach the common handler.
            onFail(new NetError(exception, 4));
        } else {
            onSuccess(t);
        }
    }

    protected boolean useCommonErrorHandler() {
        return true;
    }

    protected abstract void onFail(NetError error);

    protected abstract void onSuccess(T t);
}
