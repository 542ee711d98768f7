package com.evrovan.reader.doggy.detail.contract;

import com.evrovan.booklib.db.dao.Book;

/**
 * The store page of a book (StoreBookDetailView) and the presenter behind its buttons
 * (StoreBookPresenter).
 */
public interface DetailContract {

    interface View {
        void setPresenter(Presenter presenter);

        void finish();

        void setHttpResponseResult(boolean isSuccess);

        void loadUrl(String url);

        void setAddButtonText(int res, boolean isEnable);

        void showTitle(String title, int visibility);

        void openBookReader(Book book);
    }

    interface Presenter {
        void onViewPause();

        void onDataLoaded(Object data);

        void addBookToShelf();

        void showBook();

        void share();

        void downloadChapters();
    }
}
