/*
 * Declares the storage operations that BookRepository implements: book rows and their shelf
 * status, reading progress, labels, per-book chapter lists and the shelf JSON file. Asynchronous
 * calls report back through RepositoryListener or return an Observable.
 */
package com.evrovan.booklib.db;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.db.model.ShelfBookJson;
import com.evrovan.booklib.net.model.ChapterListDataResult;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface DbSaveHelper {

    /**
     * 保存书籍信息
     */
    void saveBook(Book book);

    /**
     * Asynchronous: the outcome reaches responseListener rather than a return value.
     */
    void saveLocalBook(File file, RepositoryListener responseListener);

    void saveBook(List<Book> books);

    /**
     * 章节信息，文件存储
     */
    void saveChapterInfo(ChapterListDataResult chapterListDataResult, String bkey);

    /**
     * @param book 删除书籍，同时删除阅读进度
     */
    void deleteBook(Book book);

    void deleteBooks(List<Book> books);

    void hideBook(Book book);

    /**
     * 根据BookId查询书籍
     */
    Book getBookById(String bookId);

    Book getBookByIdAndMd(String bookId, String md5);

    List<Book> getAllBooks();

    List<Book> getAllDisplayBooks();

    List<Book> getAllLocalBooks();

    List<Book> getRecentUpdateBooks();

    ReadProgress getReadProgress(String bookId);

    void saveReadProgress(ReadProgress readProgress);

    void deleteReadProgress(Book book);

    List<BookLabel> getBookLabelList(String bookId);

    void saveBookLabel(List<BookLabel> bookLabels);

    boolean isBookExisted(String bookId);

    boolean isBookOnShelf(String bookId);

    /**
     * 根据BKey查询书籍章节信息
     */
    ChapterListDataResult getChapterByBkey(String bkey);

    List<ShelfBookJson> getShelfJson();

    void saveShelfJson(List<ShelfBookJson> shelfJson);

    /**
     * The returned Observable reads the chapter list stored under the given key once subscribed.
     */
    Observable<ChapterListDataResult> readChapter(String changeBookId);

    /**
     * Callback for asynchronous operations; in BookRepository, saveLocalBook passes 0 to onSuccess
     * and the Throwable to onFail.
     */
    interface RepositoryListener {
        /**
         * 操作成功
         */
        void onSuccess(Object result);

        /**
         * 操作失败
         */
        void onFail(Object error);
    }

}
