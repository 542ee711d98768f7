package com.evrovan.reader.doggy.detail.chapter;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.reader.doggy.detail.StoreBookDetailPresenter;

import java.util.List;

/**
 * The chapter drawer of the book detail screen and its presenter.
 */
public interface ChapterListContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showDialog();

        void showChapters(List<Chapter> chapters);

        void openReader(Book book, Chapter chapter);
    }

    interface Presenter {
        StoreBookDetailPresenter getModel();

        void revertOrder();

        void openChapter(Chapter chapter);
    }
}
