/*
 * Stores and loads books, reading progress and labels through a shared greenDAO session, and keeps
 * each book's chapter list as a GBK-encoded JSON file. Local text files enter through
 * saveLocalBook: it creates a Book, splits the file into chapters, upserts the row and then writes
 * the chapter file through saveChapterInfo. Each read or write of a chapter file is guarded by a
 * per-book read/write lock from a pool of ChapterLock objects. Callers pair acquireLock with
 * releaseLock around the access, and both methods work on the pool under the repository's monitor.
 * The shelf list is kept in its own JSON file.
 */
package com.evrovan.booklib.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.BookDao;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.dao.BookLabelDao;
import com.evrovan.booklib.db.dao.DaoSession;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.db.model.ShelfBookJson;
import com.evrovan.booklib.txt.TxtChapterSplitter;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BookRepository implements DbSaveHelper {
    /**
     * Created lazily in getInstance; volatile so that the double-checked locking there publishes a
     * fully built repository.
     */
    private static volatile BookRepository sInstance;
    private DaoSession mSession;

    /**
     * Pool of per-book locks, pre-filled with CORE_LOCK_COUNT free entries and only touched while
     * holding this repository's monitor.
     */
    private List<ChapterLock> mLocks;
    public static final int CORE_LOCK_COUNT = 20;

    public static BookRepository getInstance() {
        if (sInstance == null) {
            synchronized (BookRepository.class) {
                if (sInstance == null) {
                    sInstance = new BookRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * DaoManager.init must already have run, since getting the session opens the database with the
     * Application it stored.
     */
    private BookRepository() {
        mSession = DaoManager.getInstance().getDaoSession();
        mLocks = new LinkedList<>();
        for (int i = 0; i < CORE_LOCK_COUNT; ++i) {
            mLocks.add(new ChapterLock());
        }
    }

    /**
     * Returns a lock bound to bookId with its reference count raised. The first pass reuses a lock
     * already bound to this book, or else the first free one, so concurrent users of one book
     * share one ReadWriteLock. A new lock is appended only when every pooled lock is bound to
     * another book; for example, a 21st distinct book while 20 are busy grows the pool to 21.
     */
    private synchronized ChapterLock acquireLock(String bookId) {
        // 优先复用空闲或已绑定该 bookId 的锁
        synchronized (this) {
            for (ChapterLock lock : mLocks) {
                if (lock.acquire(bookId)) {
                    return lock;
                }
            }
        }
        synchronized (this) {
            ChapterLock lock = new ChapterLock();
            lock.acquire(bookId);
            mLocks.add(lock);
            return lock;
        }
    }

    /**
     * Unbinds the lock once its last user releases it, so it can serve another book. Unbound
     * locks beyond CORE_LOCK_COUNT are dropped, which shrinks the pool back toward 20.
     */
    private synchronized void releaseLock(final ChapterLock lock) {
        lock.release();
        // mBookId is null here only when release brought the count to zero.
        if (mLocks.size() > CORE_LOCK_COUNT && lock.mBookId == null) {
            synchronized (this) {
                mLocks.remove(lock);
            }
        }
    }

    /**
     * Upserts by bookId, ignoring a null book or an empty id; an existing row lends its primary
     * key _id so update overwrites it instead of adding a second row.
     */
    @Override
    public void saveBook(Book book) {
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        Book oldBook = getBookById(book.getBookId());
        if (EmptyUtils.isNull(oldBook)) {
            mSession.getBookDao().save(book);
        } else {
            book.set_id(oldBook.get_id());
            mSession.getBookDao().update(book);
        }
    }

    @Override
    public void saveLocalBook(File file, final RepositoryListener listener) {
        // Creates and saves the book, then builds its chapter list. The subscriber writes that
        // list to the chapter file and reports success with 0; any failure reaches onFail.
        Observable.fromArray(file).observeOn(Schedulers.io())
                .map(new Function<File, Book>() {
                    @Override
                    public Book apply(File file) {
                        return createLocalBook(file);
                    }
                })
                .map(new Function<Book, ChapterListDataResult>() {
                    @Override
                    public ChapterListDataResult apply(Book book) {
                        // Stamping the read time makes the new book sort first in the queries
                        // ordered by LastReadTime descending.
                        book.setLastReadTime(System.currentTimeMillis());

                        ChapterListDataResult result = new ChapterListDataResult();
                        List<ChapterListDataResult.ChapterInfo> chapters = resolveLocalBook(book);
                        // Saved after the split, which detects and sets the charset that the
                        // chapters are read back in.
                        saveBook(book);
                        result.setChapter(chapters);
                        result.setUpdate("1");
                        // The chapter file is keyed by the bookId carried in newCrc, which the
                        // subscriber passes to saveChapterInfo as bkey.
                        result.setNewCrc(book.getBookId());
                        return result;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChapterListDataResult>() {
                    @Override
                    public void accept(final ChapterListDataResult result) {
                        saveChapterInfo(result, result.getNewCrc());
                        listener.onSuccess(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.onFail(throwable);
                    }
                });
    }

    /**
     * Builds an unsaved Book for a local file. The id is the MD5 of the absolute path, so
     * importing the same path again yields the same id and saveBook updates the existing row;
     * LocalBookMD5 hashes the file contents instead. Status "add" puts the book on the shelf, and
     * loc "100" routes it to the txt splitter in resolveLocalBook.
     */
    final Book createLocalBook(File file) {
        Book book = new Book();
        book.setDisplayStatus("add");
        book.setBookId(Md5Utils.MD5(file.getAbsolutePath()));
        book.setLocalBookPath(file.getAbsolutePath());
        book.setLocalBookMD5(Md5Utils.md5File(file));
        book.setName(file.getName());
        book.setLoc("100");
        return book;
    }

    /**
     * Picks a parser by loc: "100" is split by TxtChapterSplitter, "98" yields no chapters, and
     * any other value is logged. A split failure is logged and returns an empty list rather than
     * failing the stream.
     */
    private List<ChapterListDataResult.ChapterInfo> resolveLocalBook(Book book) {
        String loc = book.getLoc();
        List<ChapterListDataResult.ChapterInfo> chapters = new ArrayList<>();
        if ("100".equals(loc)) {
            try {
                chapters.addAll(TxtChapterSplitter.splitChapters(book));
            } catch (IOException e) {
                Logger.w("Resolve txt book path = " + book.getLocalBookPath() + " fail");
            }
        } else if ("98".equals(loc)) {
            // loc 为 "98" 时不解析章节
        } else {
            Logger.w("Can not resolve unknown loc = " + loc);
        }
        return chapters;
    }

    @Override
    public void saveBook(List<Book> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        // Each book is upserted on its own, not inside one transaction.
        for (Book book : books) {
            saveBook(book);
        }
    }

    @Override
    public void saveChapterInfo(ChapterListDataResult result, String bkey) {
        // Serializes the whole result and overwrites the chapter file under the book's write lock,
        // so the readers in getChapterByBkey and readChapter wait until the file is fully written;
        // the lock then goes back to the pool.
        Gson gson = new Gson();
        String json = gson.toJson(result);

        String chapterFile = FilePaths.getChapterFile(bkey);
        ChapterLock lock = acquireLock(bkey);
        lock.getLock().writeLock().lock();
        FileUtils.writeFileWithEncoding(chapterFile, json, "GBK");
        lock.getLock().writeLock().unlock();
        releaseLock(lock);
    }

    @Override
    public void deleteBook(Book book) {
        // Removes the row, then the progress record for the same bookId.
        mSession.getBookDao().deleteInTx(book);
        deleteReadProgress(book);
    }

    @Override
    public void deleteBooks(List<Book> books) {
        mSession.getBookDao().deleteInTx(books);
        for (Book book : books) {
            deleteReadProgress(book);
        }
    }

    @Override
    public void hideBook(Book book) {
        // Status "browse" keeps the row, so isBookExisted stays true, but the book drops out of
        // getAllDisplayBooks, getAllLocalBooks and isBookOnShelf.
        book.setDisplayStatus("browse");
        BookRepository.getInstance().saveBook(book);
    }

    @Override
    public Book getBookById(String bookId) {
        // Returns null when no row has this id; saveBook relies on that to choose an insert.
        return mSession.getBookDao().queryBuilder()
                .where(BookDao.Properties.BookId.eq(bookId))
                .unique();
    }

    @Override
    public Book getBookByIdAndMd(String bookId, String md5) {
        return mSession.getBookDao().queryBuilder()
                .where(BookDao.Properties.BookId.eq(bookId))
                .where(BookDao.Properties.LocalBookMD5.eq(md5))
                .unique();
    }

    @Override
    public List<Book> getAllBooks() {
        return mSession.getBookDao().queryBuilder()
                .orderDesc(BookDao.Properties.LastReadTime)
                .list();
    }

    @Override
    public List<Book> getAllDisplayBooks() {
        return mSession.getBookDao().queryBuilder()
                .where(BookDao.Properties.DisplayStatus.eq("add"))
                .orderDesc(BookDao.Properties.LastReadTime)
                .list();
    }

    @Override
    public List<Book> getAllLocalBooks() {
        // Matches loc "98", "100" or "99" among books still shown on the shelf, most recently read
        // first.
        return mSession.getBookDao().queryBuilder()
                .whereOr(BookDao.Properties.Loc.eq("98"),
                        BookDao.Properties.Loc.eq("100"),
                        BookDao.Properties.Loc.eq("99"))
                .where(BookDao.Properties.DisplayStatus.eq("add"))
                .orderDesc(BookDao.Properties.LastReadTime)
                .list();
    }

    @Override
    public List<Book> getRecentUpdateBooks() {
        // At most six books with loc "4", latest read time first, whatever their display status.
        return mSession.getBookDao().queryBuilder()
                .where(BookDao.Properties.Loc.eq("4"))
                .orderDesc(BookDao.Properties.LastReadTime)
                .limit(6)
                .list();
    }

    @Override
    public ReadProgress getReadProgress(String bookId) {
        // With no stored record, returns an unsaved default at chapter 1, offset 0; nothing is
        // written until saveReadProgress is called.
        ReadProgress readProgress = mSession.getReadProgressDao().load(bookId);
        if (EmptyUtils.isNull(readProgress)) {
            readProgress = new ReadProgress();
            readProgress.setBookId(bookId);
            readProgress.setChapterIndex(1);
            readProgress.setContentOffset(0);
        }
        return readProgress;
    }

    @Override
    public void saveReadProgress(ReadProgress readProgress) {
        // load(bookId) in getReadProgress shows bookId is the key, so saving again for the same
        // book replaces its single row.
        mSession.getReadProgressDao().insertOrReplace(readProgress);
    }

    @Override
    public void deleteReadProgress(Book book) {
        // Goes through getReadProgress, so a book with no stored progress passes its default
        // record to delete.
        ReadProgress readProgress = getReadProgress(book.getBookId());
        mSession.getReadProgressDao().delete(readProgress);
    }

    @Override
    public List<BookLabel> getBookLabelList(String bookId) {
        return mSession.getBookLabelDao().queryBuilder()
                .where(BookLabelDao.Properties.BookId.eq(bookId))
                .list();
    }

    @Override
    public void saveBookLabel(List<BookLabel> bookLabels) {
        // Inserts every label in one transaction; existing labels are not replaced.
        mSession.getBookLabelDao().insertInTx(bookLabels);
    }

    @Override
    public boolean isBookExisted(String bookId) {
        Book oldBook = getBookById(bookId);
        return !EmptyUtils.isNull(oldBook);
    }

    @Override
    public boolean isBookOnShelf(String bookId) {
        Book oldBook = getBookById(bookId);
        // True only for an existing row whose status is "add"; a hidden book returns false.
        return !EmptyUtils.isNull(oldBook)
                && "add".equals(oldBook.getDisplayStatus());
    }

    @Override
    public ChapterListDataResult getChapterByBkey(String bkey) {
        // Synchronous form of readChapter, run on the caller's thread. It reads under the book's
        // read lock, so several readers of one book proceed together but wait for a writer.
        Gson gson = new Gson();
        String chapterFile = FilePaths.getChapterFile(bkey);
        ChapterLock lock = acquireLock(bkey);
        lock.getLock().readLock().lock();
        String content = FileUtils.readFileAsString(chapterFile, "GBK");
        lock.getLock().readLock().unlock();
        releaseLock(lock);
        return gson.fromJson(content, ChapterListDataResult.class);
    }

    @Override
    public Observable<ChapterListDataResult> readChapter(final String bkey) {
        // Same locked read as getChapterByBkey, but it runs on the io scheduler only once
        // subscribed and is delivered on the main thread.
        return Observable.create(new ObservableOnSubscribe<ChapterListDataResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChapterListDataResult> e) throws Exception {

                        Gson gson = new Gson();
                        String chapterFile = FilePaths.getChapterFile(bkey);
                        ChapterLock lock = acquireLock(bkey);
                        lock.getLock().readLock().lock();
                        String content = FileUtils.readFileAsString(chapterFile, "GBK");
                        lock.getLock().readLock().unlock();
                        releaseLock(lock);

                        e.onNext(gson.fromJson(content, ChapterListDataResult.class));
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<ShelfBookJson> getShelfJson() {
        // A missing file, a read or parse error and a null parse result each give an empty list,
        // so callers never get null.
        List<ShelfBookJson> result = null;
        try {
            String shelfJson = FileUtils.readFileAsString(FilePaths.getShelfFile(), "GBK");
            Gson gson = new Gson();
            result = gson.fromJson(shelfJson, new TypeToken<List<ShelfBookJson>>() {
            }.getType());
            if (result == null) {
                result = new ArrayList<>(0);
            }
        } catch (Exception e) {
            result = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public void saveShelfJson(List<ShelfBookJson> shelfBooks) {
        // An empty list writes "{}", which Gson cannot parse as a list, so getShelfJson reports it
        // as an empty list.
        if (CollectionUtils.isCollectionEmpty(shelfBooks)) {
            FileUtils.writeFile("{}", FilePaths.getShelfFile(), false);
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(shelfBooks);
            // GBK, as getShelfJson reads it (folder names are Chinese)
            FileUtils.writeFileWithEncoding(FilePaths.getShelfFile(), json, "GBK");
        }
    }

    /**
     * Reference-counted binding between one book id and a fair read/write lock; its fields are
     * guarded only by the repository monitor held in acquireLock and releaseLock.
     */
    public static class ChapterLock {
        ChapterLock() {
            mLock = new ReentrantReadWriteLock(true);
        }

        /**
         * Succeeds when the lock is free or already bound to bookId, raising the count. For
         * example, two readers of one book give a count of 2, and the lock frees only after both
         * release.
         */
        boolean acquire(String bookId) {
            boolean result = false;
            if (mBookId == null) {
                mBookId = bookId;
                result = true;
            } else if (mBookId.equals(bookId)) {
                result = true;
            }
            if (result) {
                ++mRefCount;
            }
            return result;
        }

        public ReadWriteLock getLock() {
            return mLock;
        }

        void release() {
            // At zero the binding is cleared, so acquireLock can hand this lock to another book.
            if (--mRefCount == 0) {
                mBookId = null;
            }
        }

        private int mRefCount;
        private String mBookId;
        private ReadWriteLock mLock;
    }
}
