package com.evrovan.reader.doggy.detail.contract;

import com.evrovan.commonlib.base.MvpContract;

/**
 * A web page screen (CategoryActivity) and the presenter that reads what to show from its intent.
 */
public interface CategoryContract {

    interface CategoryView extends MvpContract.MvpView {
        void loadUrl(String url);

        void setTitle(String title);

        void setStatusBarStyle(boolean statusBarStyle);

        void setTransparentTitleBar(boolean transparentTitleBar);
    }

    interface CategoryPresenter extends MvpContract.Presenter {
        void start();

        boolean isStatusBarNormal();
    }
}
