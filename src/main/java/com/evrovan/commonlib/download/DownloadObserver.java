/*
 * Rx observer that drives a DownloadCallback through a download: start, then error or completion,
 * after which the callback's bus subscription is removed.
 */
package com.evrovan.commonlib.download;

public class DownloadObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    private DownloadCallback callback;

    public DownloadObserver(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Emitted items are discarded here.
     */
    @Override
    public void onNext(T t) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onError(e);
            callback.unregisterBus();
        }
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onSuccess();
            callback.unregisterBus();
        }
    }

}
