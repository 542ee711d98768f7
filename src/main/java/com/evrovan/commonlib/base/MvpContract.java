/*
 * Contract pairing a presenter's attach and detach calls with a marker view type.
 */
package com.evrovan.commonlib.base;

public interface MvpContract {

    interface Presenter<T> {
        void attachView(T mvpView);

        void detachView();
    }

    interface MvpView{
    }
}
