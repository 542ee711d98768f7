package com.evrovan.reader.doggy.detail.contract;

import com.evrovan.commonlib.base.MvpContract;

/**
 * The reader's main screen and its presenter.
 */
public interface MainContract {

    interface MainView extends MvpContract.MvpView {
    }

    interface Presenter extends MvpContract.Presenter {
    }
}
