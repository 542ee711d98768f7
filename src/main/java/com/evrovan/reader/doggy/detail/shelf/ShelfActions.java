package com.evrovan.reader.doggy.detail.shelf;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.reader.doggy.model.ShelfBookGroup;

import java.util.List;

/**
 * The bookshelf's contract: what the shelf presenter does, and what the shelf screen offers to its presenter,
 * adapter, console, group dialog and header ad (AdCallback).
 */
public interface ShelfActions {

    interface Presenter extends MvpContract.Presenter {
        void loadShelf();

        void clearShelfCache();

        void addBookToShelf(Book book);

        void renameGroup(String name, ShelfBookGroup group);

        void deleteBooks(List<Book> books);

        void saveShelf();
    }

    interface AdCallback extends MvpContract.MvpView {
        void onShelfChanged();

        void onBookAdded(Book book);

        void saveShelf();

        void onGroupsLoaded(List<ShelfBookGroup> data);

        void onBookClick(Book book);

        void onBookChecked(boolean checked, Book book);

        void onBookLongClick(Book book);

        void onGroupTopToggle(ShelfBookGroup group);

        boolean canSetTop();

        void onGroupRenamed(String newName, ShelfBookGroup group);

        void enterEditMode();

        void deleteSelected();

        void moveSelected();

        void onBookShare(Book book);

        void hideKeyboard();

        void scrollToTop();
    }
}
