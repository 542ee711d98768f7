/*
 * Fetches each book's chapter list from the book service and merges it into the locally stored
 * chapter data, then marks the book as updated. A caller invokes updateChapters for one book, or
 * updateRecentBooks for every book the repository lists as recently updated. Each request sends
 * the cached checksum and chapter count, runs on the io scheduler and has its reply handled on the
 * computation scheduler. The reply's update field picks the path: "all" stores the list as sent,
 * "update" appends only chapters not already cached, and "same" leaves stored data untouched.
 * Progress reaches the caller through an optional ChapterListListener.
 */
package com.evrovan.booklib;

import android.content.Context;

import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.EmptyUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChapterUpdateManager {
    public static ChapterUpdateManager instance = null;
    private List<String> pendingBookIds = new ArrayList<>();
    private int updateCount = 0;
    private int errorCount = 0;

    public static int flagNone = 0;
    public static int flagAll = 8;
    public static int flagUpdate = 2;
    public static int flagSame = 3;
    public static int flagFour = 4;
    public static int flagFive = 5;
    public static int flagSix = 6;

    private ChapterListListener listener = null;

    /**
     * Lazily creates the shared instance; the method lock stops two threads from each creating
     * one.
     */
    public static synchronized ChapterUpdateManager getInstance() {
        if (instance == null) {
            instance = new ChapterUpdateManager();
        }
        return instance;
    }

    /**
     * Starts one request per recent book with no listener, and returns at once on an empty list.
     * The lock only covers issuing the requests, because the replies arrive later on other
     * threads.
     */
    public synchronized void updateRecentBooks(Context context, int flag) throws Exception {
        List<Book> recentUpdateBooks = BookRepository.getInstance().getRecentUpdateBooks();

        if (CollectionUtils.isCollectionEmpty(recentUpdateBooks)) {
            return;
        } else {
            for (int i = 0; i < recentUpdateBooks.size(); i++) {
                updateChapters(recentUpdateBooks.get(i), null);
            }
        }
    }

    public void updateChapters(final Book book, final ChapterListListener listener) {
        if (book != null) {
            String bookId = book.getBookId();
            // With no cached chapter data the request goes out with an empty checksum and a count
            // of 0. Otherwise it sends the stored checksum and the size of the stored chapter
            // list, which must then be non-null.
            String crc = "";
            int num = 0;
            ChapterListDataResult chapterByBkey = BookRepository.getInstance().getChapterByBkey(bookId);
            if (chapterByBkey != null) {
                crc = chapterByBkey.getNewCrc();
                num = chapterByBkey.getChapter().size();
            }
            // subscribe returns at once and the callbacks below run later, so stored data has not
            // changed yet when this method returns.
            Api.getBookService().getChapterList(bookId, crc, num).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new ApiSubscriber() {
                @Override
                protected void onSuccess(IModel data) {
                    // The cast assumes the service always delivers a ChapterListDataResult here.
                    ChapterListDataResult chapterListDataResult = (ChapterListDataResult) data;
                    applyChapterList(chapterListDataResult);
                }

                @Override
                protected void onFail(NetError error) {
                    if (listener != null) {
                        listener.onChapterListChangeError();
                    }
                }

                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onChapterListChangeOk();
                    }
                }

                // On both saving paths the listener's DoAfter callback runs before the book is
                // saved with its update flag set.
                protected void applyChapterList(ChapterListDataResult chapterListDataResult) {
                    List<ChapterListDataResult.ChapterInfo> chapterInfos;
                    // "all" replaces the cached list with the server's full list and reports that
                    // whole list as the changed chapters.
                    if (chapterListDataResult.getUpdate().equals("all")) {
                        BookRepository.getInstance().saveChapterInfo(chapterListDataResult, book.getBookId());
                        if (listener != null) {
                            listener.onChapterListChangeOkDoAfter(chapterListDataResult.getChapter());
                        }
                        book.setIsUpdate(true);
                        BookRepository.getInstance().saveBook(book);
                    } else if (chapterListDataResult.getUpdate().equals("update")) {
                        ChapterListDataResult result = BookRepository.getInstance().getChapterByBkey(book.getBookId());
                        // With no usable cache, the server list is saved as sent and every chapter
                        // in it counts as new.
                        if (result == null || CollectionUtils.isCollectionEmpty(result.getChapter())) {
                            chapterInfos = chapterListDataResult.getChapter();
                            BookRepository.getInstance().saveChapterInfo(chapterListDataResult, book.getBookId());
                        } else {
                            // chapterInfos is what CollectionUtils.subtract leaves of the server
                            // list after taking out the cached chapters. For example, with 120
                            // cached and 125 sent, where the first 120 match, 5 remain; they are
                            // appended and the cache grows to 125.
                            chapterInfos = CollectionUtils.subtract(chapterListDataResult.getChapter(),
                                    BookRepository.getInstance().getChapterByBkey(book.getBookId()).getChapter());

                            result.getChapter().addAll(chapterInfos);
                            // A blank checksum in the reply keeps the old one, so the next request
                            // still sends a checksum.
                            if (!EmptyUtils.isBlank(chapterListDataResult.getNewCrc())) {
                                result.setNewCrc(chapterListDataResult.getNewCrc());
                            }
                            BookRepository.getInstance().saveChapterInfo(result, book.getBookId());
                        }

                        if (listener != null) {
                            // On this path the listener gets only the new chapters, while the
                            // "all" path passes the full list.
                            listener.onChapterListChangeOkDoAfter(chapterInfos);
                        }
                        book.setIsUpdate(true);
                        BookRepository.getInstance().saveBook(book);
                    } else if (chapterListDataResult.getUpdate().equals("same")) {

                    }
                }
            });
        }
    }

    /**
     * Callbacks for one chapter-list request; the DoAfter method receives the chapters treated as
     * new.
     */
    public interface ChapterListListener {
        void onChapterListChangeError();

        void onChapterListChangeOk();

        void onChapterListChangeOkDoAfter(List<ChapterListDataResult.ChapterInfo> chapterInfos);
    }
}
