package com.evrovan.reader.doggy.detail.contract;

import android.content.Intent;

import com.evrovan.commonlib.base.MvpContract;

/**
 * The book detail screen, which holds the store page and the chapter drawer, and its presenter.
 */
public interface StoreBookDetailContract {

    interface StoreBookDetailView2 extends MvpContract.MvpView {
        void openDrawer();

        void closeDrawer();

        void finish();
    }

    interface StoreBookDetailPresenter extends MvpContract.Presenter {
        void start();

        void onNewIntent(Intent intent);

        void onResume();

        void stop();

        void startChapterList();
    }
}
