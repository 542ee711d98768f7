/*
 * Syncs a gender-dependent list of recommended book ids from preferences onto the local shelf.
 * syncRecommendedBooks gets the comma-separated ids from getBookIdsForGender, then starts one
 * asynchronous getBookData request per id. Each successful result is wrapped into a Book and saved
 * only if the repository has no book with that id, and each newly saved book is announced on RxBus
 * as a ShelfUpdateEvent. No ordering holds between requests, so books can be added in any order.
 */
package com.evrovan.reader.doggy.utils;

import android.text.TextUtils;

import com.evrovan.booklib.ModeConstants;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.event.ShelfUpdateEvent;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.prefs.UserPrefs;

/**
 * @name BookShelfSync.java
 * @description 书架信息同步
 */
public class BookShelfSync {

    /**
     * Returns before any response arrives; a null id list means nothing is requested.
     */
    public static void syncRecommendedBooks(){
        String[] books = getBookIdsForGender();
        if (books != null) {
            for (String id : books) {
                Api.getBookService().getBookData(id)
                        .compose(XApi.getFlowableScheduler())
                        .compose(XApi.getApiTransformer())
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onSuccess(IModel result) {
                                saveBookResult((BookDataResult) result);
                            }

                            // A failed request leaves the shelf unchanged and is not retried here.
                            @Override
                            protected void onFail(NetError error) {

                            }

                            public void saveBookResult(BookDataResult bookResult) {
                                Logger.e(bookResult.getBookInfo().name);
                                final Book book = BookHelper.wrapBookDataResult(bookResult);
                                // Books already on the shelf are left untouched, so existing
                                // display status and source survive a re-sync and no event is
                                // posted for them.
                                Book existBook = BookRepository.getInstance().getBookById(book.getBookId());
                                if (existBook == null) {
                                    book.setDisplayStatus("add");
                                    book.setAddFrom(ModeConstants.stateRunning);
                                    BookRepository.getInstance().saveBook(book);
                                    RxBus.getInstance()
                                            .post(new ShelfUpdateEvent(book));
                                }
                            }
                        });
            }
        }
    }

    /**
     * 根据性别获取推荐书籍
     */
    private static String[] getBookIdsForGender() {
        String[] books;
        String bookIds;
        // Gender 0 uses the boy list, 1 the girl list, and any other value falls back to the
        // culling list.
        if (UserPrefs.getGender() == 0) {
            bookIds = AppPrefs.getInnerBookBoy();
        } else if (UserPrefs.getGender() == 1) {
            bookIds = AppPrefs.getInnerBookGirl();
        } else {
            bookIds = AppPrefs.getInnerBookCulling();
        }
        // A null or empty preference yields null, which the caller treats as nothing to sync.
        if (TextUtils.isEmpty(bookIds)) {
            return null;
        }
        // For example "12,34" becomes ["12","34"]; trailing empty entries are dropped by split,
        // but a leading comma leaves an empty first id.
        books = bookIds.split(",");
        return books;
    }
}
