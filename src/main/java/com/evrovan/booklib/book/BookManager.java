/*
 * Opens a book, keeps its chapter list, and serves the current chapter plus its neighbours through
 * a chapter cache, reporting results on the main thread. openBook must run first, because it
 * creates the executor that the turn, refresh, preload, immediate-load and config-change methods
 * all post to; closeBook shuts that executor down. Opening saves the book, then loads the chapter
 * list from the repository, or from ChapterLoader when loc is "4". It then picks a three-chapter
 * window, serves it from cache or resolves misses through ChapterDataResolver, caches the results
 * and publishes a ChapterData. The book, chapter list, cache, preload records and ChapterData are
 * shared between worker threads and the main thread. Chapter-list swaps lock the manager instance,
 * and preload versus config-change cache writes lock mCacheLock.
 */
package com.evrovan.booklib.book;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.evrovan.booklib.ChapterUpdateManager;
import com.evrovan.booklib.book.chapter.ChapterData;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.label.BookLabelManager;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.db.model.BookIndex;
import com.evrovan.booklib.net.ChapterLoader;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BookManager {

    private static final String BOOK_THREAD_PREFIX = "BookManagerThread-";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile BookManager sManager;

    /**
     * Status codes come back from checkBookStatus and the resolver and are passed to
     * OpenBookCallBack.onFail. getMessage has no case for SUCCESS or the two auto-pay codes, so
     * they get the default text.
     */
    public static final int BOOK_STATUS_SUCCESS = 0;//打开成功
    public static final int BOOK_STATUS_UNKNOWN = 1;//未知错误
    public static final int BOOK_STATUS_NOT_EXIST = 2;//书籍不存在
    public static final int BOOK_STATUS_NETWORK = 3;//网络错误
    public static final int BOOK_STATUS_PARSE = 4;//解析错误
    public static final int BOOK_STATUS_LOGIN = 5;//用户未登录
    public static final int BOOK_STATUS_AUTO_PAY_SUCCESS = 6;//自动扣费成功
    public static final int BOOK_STATUS_AUTO_PAY_FAIL = 7;//自动扣费失败
    public static final int SDCARD_ERROR = 8;//SD卡加载错误

    /**
     * Created anew by each openBook and shut down and set to null by closeBook. Methods that call
     * mExecutor.execute assume a book is open.
     */
    private ThreadPoolExecutor mExecutor;
    /**
     * Bound to the main looper so every callback to OpenBookCallBack and PageManager runs on the
     * UI thread, even when posted from pool threads.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private Book mBook;

    /**
     * Serialises a preload's final cache write against onPageConfigChange's cancel-and-release. A
     * preload that resolved under the old layout therefore sees its cancel flag before it can
     * insert into the cache.
     */
    private final Object mCacheLock = new Object();

    //书籍详细目录信息
    private List<ChapterListDataResult.ChapterInfo> mChapters = new ArrayList<>();
    //书籍缓存加载信息
    private ChapterCache mCache = new ChapterCache(12);
    private ChapterDataResolver mResolver = new ChapterDataResolver();
    //正在预加载的章节
    private ConcurrentHashMap<Integer, PreloadTask> mPreloadRecord = new ConcurrentHashMap<>();

    /**
     * Always set to mChapters.size() when the list is replaced; because chapters are numbered from
     * 1, this is also the highest valid chapter index.
     */
    private int mMaxChapterIndex;

    /**
     * The window most recently published by open, turn, config change or loadChapterImmediately.
     * It is assigned on a worker thread before the main-thread post, so PageManager reads the new
     * value in its callback.
     */
    private ChapterData mChapterData;

    private OpenBookCallBack mCallBack;

    //用户信息
    private HashMap<String, String> mUserInfo = new HashMap<>(12);
    //书签管理器
    private BookLabelManager mLabelManager = new BookLabelManager();

    //静态章节列表信息
    private List<BookIndex> mIndexList;

    private BookManager() {
    }

    /**
     * The unsynchronised first check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static BookManager getInstance() {
        if (sManager == null) {
            synchronized (BookManager.class) {
                if (sManager == null) {
                    sManager = new BookManager();
                }
            }
        }
        return sManager;
    }

    /**
     * User info is merged before BookConfig is initialised; a null map leaves existing user info
     * untouched.
     */
    public void init(Context ctx, Map<String, String> userinfo) {
        setUserInfo(userinfo);
        BookConfig.initConfig(ctx);
    }

    public void openBook(Book book, OpenBookCallBack callBack) {
        openBook(book, null, callBack);
    }

    /**
     * A null readProgress means the stored progress for this book is used. The pool has 5 core and
     * 10 maximum threads, a 5 s idle timeout and a queue of 128. With the default policy, a task
     * submitted while the queue is full and 10 threads are busy throws RejectedExecutionException.
     */
    public void openBook(Book book, ReadProgress readProgress, OpenBookCallBack callBack) {
        mBook = book;
        mCallBack = callBack;
        mExecutor = new ThreadPoolExecutor(5, 10, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
                runnable -> {
                    Thread thread = new Thread(runnable);
                    // Naming threads with the prefix and thread id, for example
                    // "BookManagerThread-42", makes this pool's workers recognisable in thread
                    // dumps.
                    thread.setName(BOOK_THREAD_PREFIX + thread.getId());
                    return thread;
                });

        // The last-read time and cleared update flag are saved before checkBookStatus, so they are
        // recorded even when the open then fails.
        mExecutor.execute(() -> {
            book.setLastReadTime(System.currentTimeMillis());
            book.setIsUpdate(false);
            BookRepository.getInstance().saveBook(book);

            int status = checkBookStatus();
            if (status == BOOK_STATUS_SUCCESS) {
                mLabelManager.initData(book.getBookId());
                // A caller-supplied progress wins over the stored one; the stored progress is only
                // read when none is given.
                ReadProgress progress = readProgress == null ? BookRepository.getInstance().getReadProgress(book.getBookId()) : readProgress;
                openChapter(progress, false, false);
            } else {
                notifyOpenFail(status);
            }
        });

    }

    /**
     * Turns report to PageManager with error code 0 and empty text on success; opens report to the
     * OpenBookCallBack instead.
     */
    private void notifyTurnSuccess(int index, List<Chapter> list, boolean isCache) {
        mChapterData = new ChapterData(index, list, isCache);
        mMainThreadHandler.post(() -> PageManager.getInstance().onTurnChapterFinish(true,  0,  ""));
    }

    private void notifyOpenSuccess(int index, List<Chapter> list, boolean isCache) {
        mChapterData = new ChapterData(index, list, isCache);
        mMainThreadHandler.post(() -> {
            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        });
    }

    private void notifyOpenFail(int error) {
        // The message text is resolved on the calling worker thread; only the callback itself is
        // posted to the main thread.
        String errorInfo = getMessage(error);
        mMainThreadHandler.post(() -> {
            if (mCallBack != null) {
                mCallBack.onFail(error, errorInfo);
            }
        });
    }

    private void notifyTurnFail(int error) {
        mMainThreadHandler.post(() -> PageManager.getInstance().onTurnChapterFinish(false,  error,  getMessage(error)));
    }

    private ReadProgress getReadProgress() {
        ReadProgress readProgress = BookRepository.getInstance().getReadProgress(mBook.getBookId());
        return readProgress;
    }

    public List<BookLabel> getAllLbaels(String bookId) {
        return mLabelManager.getAllLbaels(bookId);
    }

    /**
     * Both overloads run openChapter as a turn. This one restores the saved content offset, while
     * the boolean overload can ask for the chapter's last page instead.
     */
    public void turnChapter(final ReadProgress readProgress) {
        mExecutor.execute(() -> openChapter(readProgress, true, false));
    }

    public void turnChapter(final ReadProgress readProgress, final boolean isLastPage) {
        mExecutor.execute(() -> openChapter(readProgress, true, isLastPage));
    }

    private void openChapter(ReadProgress readProgress, boolean isTurn, boolean isLast) {
        // Example with 20 chapters and index 5: the window is [4, 5, 6]. The cache path is taken
        // only if all three are in the resolved cache. Otherwise cacheList mixes cached chapters
        // with fresh Chapter objects, and the whole list is resolved by prepareData.
        int index = readProgress.getChapterIndex();
        int[] arr = confirmLoadChapterIndex(index);

        //章节数据索引
        ArrayList<Chapter> cacheList = new ArrayList<>(3);

        //判断所需加载的章节是否已经缓存
        boolean hit = checkCache(arr, cacheList, false);
        // The target chapter is marked before resolution, so the layout can open at the saved
        // offset or, when isLast is set, on the last page. Only the chapter whose index matches is
        // changed.
        for (Chapter chapter : cacheList) {
            if (chapter.getIndex() == index) {
                if (isLast) {
                    chapter.setDisplayLastPage(true);
                } else {
                    chapter.setUserReadedPosition(readProgress.getContentOffset());
                }
                break;
            }

        }
        if (hit) {
            if (isTurn) {
                notifyTurnSuccess(index, cacheList, true);
            } else {
                notifyOpenSuccess(index, cacheList, true);
            }

        } else {
            //1.准备所需的章节数据(完成章节缓存、解析、编号)
            int result = prepareData(cacheList, index);

            if (result == BOOK_STATUS_SUCCESS) {
                // Freshly resolved chapters go to the cache split by payment flag, so later
                // checkCache calls can hit them. On a cache hit nothing is re-cached.
                for (Chapter chapter : cacheList) {
                    if (!chapter.isPaymentChapter()) {
                        mCache.cacheResolvedChapter(chapter);
                    } else {
                        mCache.cachePaymentChapter(chapter);
                    }
                }

                //2.刷新完毕的回调
                if (isTurn) {
                    notifyTurnSuccess(index, cacheList, false);
                } else {
                    notifyOpenSuccess(index, cacheList, false);
                }
            } else {
                if (isTurn) {
                    notifyTurnFail(result);
                } else {
                    notifyOpenFail(result);
                }
            }
        }

    }

    //获取指定的章节基本信息
    private ChapterListDataResult.ChapterInfo getChapter(int index) {
        // Chapter indexes are 1-based: index 1 maps to mChapters.get(0). Zero, negatives and
        // anything past the list size give null.
        if (index >= 1 && index <= mChapters.size()) {
            return mChapters.get(index - 1);
        }
        return null;
    }

    /**
     * 确认需要加载的章节索引（当前章及其相邻的章节），不存在的章节记为-1
     */
    private int[] confirmLoadChapterIndex(int currentChapterIndex) {
        // With 20 chapters: current 10 gives [9, 10, 11], current 1 gives [1, 2, 3], and current
        // 20 gives [18, 19, 20] through the else branch. The current chapter is then the last of
        // the three.
        int[] result;
        //（假定最少三章）

        if (currentChapterIndex > 1 && currentChapterIndex < mMaxChapterIndex) {
            result = new int[]{currentChapterIndex - 1, currentChapterIndex, currentChapterIndex + 1};
        } else {
            if (currentChapterIndex == 1) {
                result = new int[]{1, 2, 3};
            } else {
                result = new int[]{currentChapterIndex - 2, currentChapterIndex - 1, currentChapterIndex};
            }
        }
        // Entries become -1 only when the book has fewer than three chapters. With 2 chapters and
        // current 1, [1, 2, 3] becomes [1, 2, -1]; with 1 chapter, [1, -1, -1].
        if (mMaxChapterIndex < 3) {
            for (int i = 0; i < 3; i++) {
                if (result[i] > mMaxChapterIndex || result[i] < 1) {
                    result[i] = -1;
                }
            }
        }

        return result;
    }

    /**
     * 判断章节是否缓存，加载对应的章节数据
     *
     * @param indexArr 需要加载的章节
     * @param cacheList 命中缓存的章节
     * @param containNotResolve 是否包含未解析的章节
     *
     * @return 是否全部命中缓存
     */
    private boolean checkCache(int indexArr[], List<Chapter> cacheList, boolean containNotResolve) {
        // Entries of -1 are skipped, so an array of only -1 still returns true. A paid chapter
        // without payment info counts as a miss, so it is rebuilt. A missed index with no chapter
        // info adds nothing to cacheList, leaving it shorter than the window.
        boolean hit = true;
        for (int index : indexArr) {
            if (index == -1) {
                continue;
            }
            Chapter chapter = null;
            if (!containNotResolve) {
                chapter = mCache.getResolvedCache(index);
            } else {
                chapter = mCache.get(index);
            }

            //1.章节信息未缓存
            if (chapter == null || (chapter.isPaymentChapter() && chapter.getPaymentInfo() == null)) {
                hit = false;
                ChapterListDataResult.ChapterInfo chapterInfo = getChapter(index);
                //2.章节信息存在
                if (chapterInfo != null) {
                    chapter = new Chapter(mBook, chapterInfo, index);
                }

            }

            if (chapter != null) {
                cacheList.add(chapter);
            }

        }
        return hit;
    }

    /**
     * 准备章节数据
     *
     * @param cacheList 章节列表
     */
    private int prepareData(List<Chapter> cacheList, int targetIndex) {
        // mBook is copied once so a concurrent closeBook nulling it cannot change the book between
        // the null check and getLoc. The resolver's flag is true for every loc except "4".
        Book book = mBook;
        if (book == null) {
            return BOOK_STATUS_UNKNOWN;
        }
        String loc = book.getLoc();
        int status = mResolver.resolveChapters(cacheList, targetIndex, !"4".equals(loc));
        return status;
    }

    public void closeBook() {
        // saveProgress must run first because it reads mBook and PageManager's current page.
        // shutdownNow then interrupts running workers and drops queued tasks before the cache and
        // records are cleared.
        saveProgress();
        mBook = null;
        mExecutor.shutdownNow();
        mExecutor = null;
        mCache.releaseAll(true);
        mPreloadRecord.clear();
        if (mIndexList != null) { // only set once the index was loaded
            mIndexList.clear();
        }
        mLabelManager.release();
        // Clearing mChapters takes the instance lock, as updateChapterList and checkUpdate do, so
        // a list swap cannot interleave with the clear.
        synchronized (this) {
            mChapters.clear();
        }
    }

    private void saveProgress() {
        BookRepository.getInstance().saveBook(mBook);
        PageManager manager = PageManager.getInstance();
        Page page = manager.getCurrentPage();
        int contentOffset = 0;
        // Only a page of type 2 contributes an offset, taken from its first line's start; any
        // other page type saves offset 0. The row is written with insert-or-replace, so a later
        // save overwrites the earlier one for the same key.
        if (page.getPageType() == 2) {
            List<Line> lines = page.getLines();
            Line line = lines.get(0);
            contentOffset = line.getLineStartOffset();
        }
        ReadProgress readProgress = new ReadProgress(mBook.getBookId(), manager.getCurrentChapterIndex(), contentOffset);
        long r = DaoManager.getInstance().getDaoSession().getReadProgressDao().insertOrReplace(readProgress);
        // A negative row id from insertOrReplace is only logged; the upload below still runs with
        // the same progress.
        if (r < 0) {
            Logger.w("Save read progress fail bookId = " + mBook.getBookId() + " ");
        }
        CloudBookManager.getInstance().uploadBook(readProgress);
    }

    /**
     * 检查当前书籍能否打开
     *
     * @return 书籍状态码
     */
    private int checkBookStatus() {
        // The stored chapter list is tried first. Only when it is missing or empty does loc "4"
        // fetch from the network, where an empty result gives BOOK_STATUS_NETWORK. Any other loc
        // without a stored list gives BOOK_STATUS_NOT_EXIST.
        Book book = mBook;
        //书籍信息不存在
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return BOOK_STATUS_UNKNOWN;
        }

        if (!parseChapterInfo()) {
            //在线书籍信息解析
            if ("4".equals(book.getLoc())) {
                List<ChapterListDataResult.ChapterInfo> chapters = ChapterLoader.loadChapters(book.getBookId());
                if (chapters.isEmpty()) {
                    return BOOK_STATUS_NETWORK;
                }
                updateChapterList(chapters);

            } else {
                return BOOK_STATUS_NOT_EXIST;
            }
        }

        return BOOK_STATUS_SUCCESS;
    }

    /**
     * 刷新章节列表
     */
    public void refreshChapterList() {
        mExecutor.execute(() -> getChapterList());
    }

    private void getChapterList() {
        // On success the index list is replaced only by a non-empty result. On failure one is
        // built from mChapters only if none exists yet, numbering entries i + 1 and setting paid
        // when info.free equals 1.
        Book book = mBook;
        if (book == null) {
            return;
        }
        ChapterLoader.loadBookIndexes(book.getBookId(), new ChapterLoader.ResultCallback<List<BookIndex>>() {
            @Override
            public void onSuccess(List<BookIndex> list) {
                if (!CollectionUtils.isCollectionEmpty(list)) {
                    mIndexList = list;
                }
            }

            @Override
            public void onFail() {
                if (CollectionUtils.isCollectionEmpty(mIndexList)) {
                    mIndexList = new ArrayList<>(mChapters.size());
                    for (int i = 0; i < mChapters.size(); i++) {
                        ChapterListDataResult.ChapterInfo info = mChapters.get(i);
                        BookIndex index = new BookIndex(info.md5, info.name, i+1);
                        index.setPaid(info.free == 1);
                        mIndexList.add(index);
                    }
                }
            }
        });
    }

    public boolean checkData() {
        return mBook != null && mChapterData != null;
    }
    /**
     * 刷新章节列表
     * @param chapters
     */
    private synchronized void updateChapterList(List<ChapterListDataResult.ChapterInfo> chapters) {
        // Runs under the instance lock. It also calls getChapterList, so each replacement of the
        // chapter list requests a fresh index list.
        mChapters.clear();
        mChapters.addAll(chapters);
        mMaxChapterIndex = mChapters.size();
        getChapterList();
    }

    //解析章节档期那的目录信息
    private boolean parseChapterInfo() {
        boolean ok = false;
        try {
            // Any exception while reading the stored list yields false, which makes
            // checkBookStatus try its fallback instead of failing the open.
            List<ChapterListDataResult.ChapterInfo> chapters = BookRepository.getInstance().getChapterByBkey(mBook.getBookId()).getChapter();

            if (chapters != null && !chapters.isEmpty()) {
                updateChapterList(chapters);
                ok = true;
            }
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    private String getMessage(int error) {
        String message;
        switch (error) {
            case BOOK_STATUS_NOT_EXIST:
                message = "书籍不存在";
                break;
            case BOOK_STATUS_NETWORK:
                message = "网络异常";
                break;
            case BOOK_STATUS_LOGIN:
                message = "用户未登录";
                break;
            case BOOK_STATUS_PARSE:
                message = "书籍格式不支持";
                break;
            case BOOK_STATUS_UNKNOWN:
                message = "未知错误";
                break;
            case SDCARD_ERROR:
                message = "SD卡加载错误";
                break;
            default:
                message = "打开失败";
                break;
        }
        return message;
    }

    //预加载
    public void preloadData(int... indexArr) {
        // Indexes outside 1..mMaxChapterIndex or already cached are skipped. prepareChapter
        // further skips indexes with a preload already recorded.
        for (int index : indexArr) {
            if (index >= 1 && index <= mMaxChapterIndex && !mCache.isChapterCached(index)) {
                prepareChapter(index);
            }
        }
    }

    public interface LoadFinishCallBack {
        void loadFinish(Chapter chapter);
    }

    public void loadChapterImmediately(final int index, final int currentChapterIndex, final LoadFinishCallBack callBack) {
        // Setting isCancel stops a queued preload of the same index from running. A preload
        // mid-resolution still finishes, but it skips caching when it sees the flag under
        // mCacheLock.
        PreloadTask task = mPreloadRecord.get(index);

        if (task != null) {
            task.isCancel = true;
        }
        // Preview is requested only for the chapter right after the current one with auto-pay on.
        // Example: current 7 and index 8 give previewIndex 1; index 9 gives 2, so no preview.
        int previewIndex = index - PageManager.getInstance().getCurrentChapterIndex();
        final boolean preview = previewIndex == 1 && BookConfig.isAutoPay();
        mExecutor.execute(() -> {
            Book book = mBook;
            if (book == null) {
                return;
            }
            Chapter chapter = new Chapter(book, getChapter(index), index);
            int status = mResolver.resolveOneChapter(chapter, !"4".equals(book.getLoc()), preview);
            if (status == BOOK_STATUS_SUCCESS) {
                if (chapter.isPaymentChapter()) {
                    mCache.cachePaymentChapter(chapter);
                } else {
                    mCache.cacheResolvedChapter(chapter);
                }
            }
            // After a successful load the window around currentChapterIndex is rebuilt from the
            // resolved cache only, so the newly cached chapter appears in the published
            // ChapterData.
            if (status == BOOK_STATUS_SUCCESS) {
                //1.准备所需的章节数据(完成章节缓存、解析、编号)
                int[] indexArr = confirmLoadChapterIndex(currentChapterIndex);
                ArrayList<Chapter> cacheList = new ArrayList<>(3);
                checkCache(indexArr, cacheList, false);
                mChapterData = new ChapterData(currentChapterIndex, cacheList, true);
            }
            //开始绘制
            if (callBack != null && chapter != null) {
                callBack.loadFinish(chapter);
            }
        });
    }

    private void prepareChapter(final int index) {
        // One task per index: the record is added before execute. A task that completes its
        // attempt removes the record, so the index can be scheduled again.
        if (!mPreloadRecord.containsKey(index)) {
            ChapterListDataResult.ChapterInfo chapterInfo = getChapter(index);
            if (chapterInfo != null) {
                PreloadTask task = new PreloadTask(new Chapter(mBook, chapterInfo, index));
                mPreloadRecord.put(index, task);
                mExecutor.execute(task);
            }
        }
    }

    class PreloadTask implements Runnable {
        /**
         * Volatile because it is set from other threads by loadChapterImmediately and
         * onPageConfigChange while run reads it.
         */
        private volatile boolean isCancel;
        private Chapter mChapter;

        PreloadTask(final Chapter chapter) {
            mChapter = chapter;
        }

        @Override
        public void run() {
            // Checked once before resolving to skip work, and again under mCacheLock after
            // resolving, to catch a cancellation that arrived during resolution.
            if (isCancel) {
                //当前任务被取消了
                return;
            }
            Book book = mBook;
            if (book == null) {
                return;
            }
            int opcode = mResolver.resolveOneChapter(mChapter, !"4".equals(book.getLoc()), false);
            if (opcode == BOOK_STATUS_SUCCESS) {
                synchronized (mCacheLock) {
                    if (isCancel) {
                        return;
                    }
                    if (mChapter.isPaymentChapter()) {
                        mCache.cachePaymentChapter(mChapter);
                    } else {
                        mCache.cacheResolvedChapter(mChapter);
                    }
                }
            }
            // After an uncancelled attempt, whether it succeeded or failed, the record is dropped
            // so preloadData may retry this index.
            mPreloadRecord.remove(mChapter.getIndex());
        }
    }

    /**
     * 释放未付费章节的缓存信息
     */
    public void releaseUnpaidCache() {
        // The current chapter index is passed to the cache's release of unpaid entries.
        int currentChapter = PageManager.getInstance().getCurrentChapterIndex();
        mCache.releaseUnpaidCache(currentChapter);
    }

    public ChapterData getOpenChapterData() {
        return mChapterData;
    }

    /**
     * Both setters assume chapter data was already published; before any open, getOpenChapterData
     * returns null.
     */
    public void setCurrentPageIndex(int pageIndex) {
        ChapterData data = getOpenChapterData();
        data.setCurrentPageIndex(pageIndex);
    }

    public void setCurrentChapterIndex(int chapterIndex) {
        ChapterData data = getOpenChapterData();
        data.setCurrentChapterIndex(chapterIndex);
    }

    /**
     * 获取缓存章节
     * @param index
     * @return
     */
    public Chapter getCachedChapter(int index) {
        return mCache.get(index);
    }

    public int getChapterCount() {
        return mMaxChapterIndex;
    }

    public Book getBook() {
        return mBook;
    }

    /**
     * Returns the live list, which closeBook, updateChapterList and checkUpdate clear and refill
     * in place.
     */
    public List<ChapterListDataResult.ChapterInfo> getChapters() {
        return mChapters;
    }

    /**
     * 获取当前章
     * @return
     */
    public ChapterListDataResult.ChapterInfo getCurrentChapterInfo() {
        int chapterIndex = PageManager.getInstance().getCurrentChapterIndex();
        return getChapter(chapterIndex);
    }

    /**
     * 获取章节信息
     * @param index
     * @return
     */
    public ChapterListDataResult.ChapterInfo getChapterInfo(int index) {
        return getChapter(index);
    }

    /**
     * 排版配置发生改变
     */
    public void onPageConfigChange(final ReadProgress readProgress) {
        mExecutor.execute(() -> {
            // The window is looked up with mCache.get, which may return chapters that are not yet
            // resolved. The re-layout goes ahead only if the current chapter itself is cached;
            // neighbours that are missing are simply left out.
            int index = readProgress.getChapterIndex();
            int[] arr = confirmLoadChapterIndex(index);
            List<Chapter> list = new ArrayList<>(3);
            //判断所需加载的章节是否已经缓存
            boolean success = false;
            for (int value : arr) {
                Chapter cachedChapter = mCache.get(value);
                if (cachedChapter == null) {
                    continue;
                }
                list.add(cachedChapter);
                if (cachedChapter.getIndex() == index) {
                    success = true;
                    cachedChapter.setUserReadedPosition(readProgress.getContentOffset());
                }
            }
            if (success) {
                // parseData re-lays out the gathered chapters. Only if it succeeds are pending
                // preloads cancelled and the cache released, so a failed re-layout leaves the
                // cache untouched.
                int opcode = mResolver.parseData(list);
                if (opcode == BOOK_STATUS_SUCCESS) {
                    //1.取消当前的预加载任务，以免消耗时间
                    synchronized (mCacheLock) {
                        for (Map.Entry<Integer, PreloadTask> entry : mPreloadRecord.entrySet()) {
                            entry.getValue().isCancel = true;
                        }

                        mCache.releaseAll(false);
                    }

                    // The new window is published before the chapters are re-cached; PageManager
                    // is only told after both steps.
                    mChapterData = new ChapterData(readProgress.getChapterIndex(), list, false);
                    //2.更新目录各章信息
                    for (Chapter chapter : list) {
                        if (!chapter.isPaymentChapter()) {
                            mCache.cacheResolvedChapter(chapter);
                        } else {
                            mCache.cachePaymentChapter(chapter);
                        }
                    }
                    //3.通知PageManager
                    mMainThreadHandler.post(() -> PageManager.getInstance().onChangeConfigFinish(true));
                } else {
                    mMainThreadHandler.post(() -> PageManager.getInstance().onChangeConfigFinish(false));
                }
            } else {
                Logger.w("Current chapter not found");
                mMainThreadHandler.post(() -> PageManager.getInstance().onChangeConfigFinish(false));
            }
        });
    }

    //横竖屏切换
    public void onOrientationChange() {
    }

    /**
     * 设置用户信息
     * @param map
     */
    public void setUserInfo(Map<String, String> map) {
        // Merges entries into the existing map: keys present are overwritten, absent keys are
        // kept, and a null map changes nothing.
        if (map == null) {
            return;
        }
        for (String key : map.keySet()) {
            mUserInfo.put(key, map.get(key));
        }
    }

    /**
     * 获取用户信息
     * @return
     */
    public Map<String, String> getUserInfo() {
        // Returns the live map, so callers see later logout and setUserInfo changes.
        return mUserInfo;
    }

    public List<BookIndex> getChapterIndexList() {
        return mIndexList;
    }

    /**
     * 当前页是否有标记
     *
     * @return 有标记返回true, 无标记返回false
     */
    public boolean hasLabel() {
        Page page = PageManager.getInstance().getCurrentPage();
        return hasLabel(page);
    }

    /**
     * 当前页是否有标记
     *
     * @param page
     *
     * @return 有标记返回true, 无标记返回false
     */
    public boolean hasLabel(Page page) {
        return mLabelManager.hasLabel(page);
    }

    /**
     * 当前页加标记
     *
     * @return true:加标记成功，false:已有标记
     */
    public boolean addLabel() {
        Page page = PageManager.getInstance().getCurrentPage();
        return addLabel(page);
    }

    /**
     * 某页加标记
     *
     * @param page
     *
     * @return true:加标记成功，false:已有标记
     */
    public boolean addLabel(Page page) {
        return mLabelManager.addLabel(page);
    }

    /**
     * 当前页划标记
     */
    public void removeLabel() {
        Page page = PageManager.getInstance().getCurrentPage();
        removeLabel(page);
    }

    /**
     * 某页划标记
     */
    public void removeLabel(Page page) {
        mLabelManager.removeLabel(page);
    }

    /**
     * 某个标记划标记
     *
     * @param bookLabel 书签记录
     */
    public void removeLabel(BookLabel bookLabel) {
        mLabelManager.removeLabel(bookLabel);
    }

    /**
     * 获取所有标记
     *
     * @return
     */
    public List<Pair<Integer, List<BookLabel>>> getAllLabels() {
        return mLabelManager.getAllLabels();
    }

    /**
     * 检查是否更新
     */
    public void checkUpdate() {
        ChapterUpdateManager.getInstance().updateChapters(mBook,  new ChapterUpdateManager.ChapterListListener() {
            @Override
            public void onChapterListChangeOk() {

            }

            @Override
            public void onChapterListChangeOkDoAfter(List<ChapterListDataResult.ChapterInfo> li) {
                // Holds the instance lock like updateChapterList, but unlike it does not call
                // getChapterList, so mIndexList is not refreshed here.
                synchronized (BookManager.this) {
                    mChapters.clear();
                    // li holds only the new chapters on an "update"; the whole list is stored by now
                    mChapters.addAll(BookRepository.getInstance().getChapterByBkey(mBook.getBookId()).getChapter());
                    mMaxChapterIndex = mChapters.size();
                }
            }

            @Override
            public void onChapterListChangeError() {

            }
        });
    }

    /**
     * 用户注销后,清空用户数据
     */
    public void logout() {
        // Keys are set to null rather than removed; isUserLogin treats null as empty, so it
        // returns false afterwards.
        mUserInfo.put("sgid", null);
        mUserInfo.put("ppid", null);
    }

    /**
     * 用户信息是否存在
     *
     * @return true存在，false不存在
     */
    public boolean isUserLogin() {
        String sgid = mUserInfo.get("sgid");
        String ppid = mUserInfo.get("ppid");
        // Both values must be non-empty for the user to count as logged in; one missing value is
        // enough to return false.
        return !TextUtils.isEmpty(sgid) && !TextUtils.isEmpty(ppid);
    }

    /**
     * 是否阅读到末尾
     *
     * @return
     */
    public boolean isLastChapter() {
        // Compares against the last entry's index, not the list size. An empty index list counts
        // as not the last chapter, as does a missing index list or missing chapter data.
        if (mIndexList != null && mIndexList.size() > 0 && mChapterData != null) {
            return mChapterData.getCurrentChapterIndex() == mIndexList.get(mIndexList.size() - 1).getIndex();
        } else {
            return false;
        }
    }


    /**
     * 是否阅读到末尾最后一页
     * @return
     */
    public boolean isLastPageInLastChapter() {
        // The && short-circuits, so getOpenChapterData is only read once isLastChapter has
        // confirmed that mChapterData is non-null.
        return isLastChapter() && getOpenChapterData().isLastPage();
    }

    /**
     * 是否首章
     * @return
     */
    public boolean isFirstChapter() {
        // Compares against the first entry's own index, not against 1. A missing or empty index
        // list, or no chapter data, gives false.
        return mIndexList != null && !mIndexList.isEmpty() && mChapterData != null
                && mChapterData.getCurrentChapterIndex() == mIndexList.get(0).getIndex();
    }

    public interface OpenBookCallBack {

        void onSuccess();

        void onFail(int errorCode, String msg);

    }

}
