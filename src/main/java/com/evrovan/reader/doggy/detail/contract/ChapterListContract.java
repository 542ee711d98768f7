package com.evrovan.reader.doggy.detail.contract;

import com.evrovan.commonlib.base.MvpContract;

public interface ChapterListContract {
    interface View extends MvpContract.MvpView {
    }

    interface Presenter extends MvpContract.Presenter {
    }
}
