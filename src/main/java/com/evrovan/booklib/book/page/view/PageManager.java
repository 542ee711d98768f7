/*
 * Keeps the pages of a small window of consecutive chapters as one flat list and turns pages
 * forward and backward through it for a single registered page listener. Two boundary indexes in
 * mNode split that list into chapter segments; page turns use them to detect chapter crossings,
 * splice a cached adjacent chapter in or ask BookManager to load or turn, and report through
 * listener callbacks. Load, pay, turn and relayout results come back through the public finish
 * methods, which rebuild the list, indexes and boundaries. Progress methods turn the flat page
 * index into a position inside the current chapter's segment. The page list is swapped under
 * synchronized(this), but the index fields are read and written outside that lock.
 */
package com.evrovan.booklib.book.page.view;

import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.chapter.ChapterData;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PageManager {

    public static final String TAG = "Page";

    /**
     * volatile makes the instance written inside getInstance's lock visible to threads that read
     * it on the unlocked fast path.
     */
    private static volatile PageManager sManager;

    private BookManager mBookManager;
    private PageAdapter.PageListener mListener;
    /**
     * May be replaced by a subList view of the previous list (assemble and auto-pay methods) or by
     * the chapter data's own list (refreshData), so it is not always the list created here.
     */
    private List<Page> mPages = new ArrayList<>();
    /**
     * One-based: the code treats 1 as the first chapter and BookManager.getChapterCount() as the
     * last.
     */
    private int mCurrentChapterIndex;
    /**
     * Index into the whole flat mPages list, not into one chapter; getInitPages and the turn
     * methods read the pages one before and one after it.
     */
    private int mCurrentPageIndex;
    /**
     * mNode[0] is the first index of the middle chapter segment and mNode[1] its last index; -10
     * in a slot means that boundary is absent. Example {5,14}: pages 0-4, 5-14 and 15-end belong
     * to three chapters.
     */
    private int[] mNode;

    private PageManager() {
        mBookManager = BookManager.getInstance();
    }

    /**
     * Lazy double-checked locking: the second null test inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static PageManager getInstance() {
        if (sManager == null) {
            synchronized (PageManager.class) {
                if (sManager == null) {
                    sManager = new PageManager();
                }
            }
        }
        return sManager;
    }

    /**
     * If the open chapter data is null, only a warning is logged and the old pages, indexes and
     * boundaries stay; preloading still runs, around whatever chapter index was last stored.
     */
    void prepareData() {
        ChapterData chapterData = mBookManager.getOpenChapterData();
        if (chapterData != null) {
            synchronized (this) {
                // Clearing and refilling keeps the same list object, unlike refreshData, which
                // adopts the chapter data's list itself and does no preloading.
                mPages.clear();
                mPages.addAll(chapterData.getPages());
            }
            mCurrentChapterIndex = chapterData.getCurrentChapterIndex();
            mCurrentPageIndex = chapterData.getCurrentPageIndex();
            mNode = chapterData.getNode();

        } else {
            Logger.w("ChapterData is null.");
        }
        // 预加载章节数据
        mBookManager.preloadData(mCurrentChapterIndex + 2, mCurrentChapterIndex - 2);
    }


    /**
     * Only the pages are dropped; the chapter and page indexes and mNode keep their old values
     * until the next prepareData or refreshData.
     */
    void reset() {
        synchronized (this) {
            mPages.clear();
        }
    }

    /**
     * 上一页
     *
     * @return Page
     */
    Page getPreviousPage() {
        Page pageItem = null;
        int curReadedPageIndex = mCurrentPageIndex;
        --curReadedPageIndex;
        // The first test fires when stepping back off the first page of a segment: with mNode
        // {5,14}, current 5 gives 4 == mNode[0]-1 and current 15 gives 14 == mNode[1]. A -10 slot
        // can never match, since the stepped index is never below -1.
        boolean chapterCreated = false;
        boolean toLastPage = false;
        boolean toFirstPage = false;

        // 提前加载分段章节所在的上一页
        if (curReadedPageIndex == mNode[0] - 1 || curReadedPageIndex == mNode[1]) {
            // 预加载返回时的章节 可能在一个章节内跨段
            mBookManager.preloadData(mCurrentChapterIndex - 1, mCurrentChapterIndex - 2);
            chapterCreated = true;
        } else if (curReadedPageIndex == -1 && mCurrentChapterIndex == 1) { // 第一页
            toLastPage = true;
        } else if (mCurrentPageIndex == 0 && mCurrentChapterIndex > 1) {
            // 第一章第一页不在此处理
            chapterCreated = true;
            toFirstPage = true;
        }

        // Entered for a chapter crossing; the index is decremented before any branch, so in the
        // window-start case it goes from 0 to -1 and getPage returns null for it.
        if (chapterCreated) {
            updateChangeChapterBQ(false);
            final Page prevPage = getPage(--mCurrentPageIndex);
            final Book book = mBookManager.getBook();
            // At the start of the window no earlier pages are held, so BookManager is asked to
            // turn to the previous chapter; the listener is told loading began before the request
            // is made.
            if (toFirstPage) {
                notifyLoadBegin();
                final ReadProgress progress = new ReadProgress();
                progress.setChapterIndex(mCurrentChapterIndex - 1);
                mBookManager.turnChapter(progress);
            } else if ((prevPage != null && prevPage.getPageType() == 3)
                    && BookConfig.isAutoPay() && book.getChargeType() != 0) {
                // Taken when the page now current has type 3, auto pay is on and the book's charge
                // type is nonzero; the extra true is passed through as BookManager.turnChapter's
                // second argument.
                notifyLoadBegin();
                final ReadProgress progress = new ReadProgress();
                progress.setChapterIndex(mCurrentChapterIndex - 1);
                mBookManager.turnChapter(progress, true);
            } else if (mCurrentChapterIndex != 2
                    && mCurrentChapterIndex != mBookManager.getChapterCount()) {
                // Chapter 2 is excluded because current-2 would be 0, below the first chapter.
                // Example: at chapter 5 the chapter index becomes 4 and chapter 3 is fetched for
                // splicing in front.
                int nextPosition = mCurrentChapterIndex - 2;
                --mCurrentChapterIndex;
                final Chapter preChapter = mBookManager.getCachedChapter(nextPosition);
                BookManager.getInstance().setCurrentChapterIndex(mCurrentChapterIndex);
                BookManager.getInstance().setCurrentPageIndex(mCurrentPageIndex);
                // A chapter missing from the cache, or a payment chapter while auto pay is on, is
                // loaded through BookManager; the callback splices it only when it arrives with
                // pages, and meanwhile the page before the current one is returned.
                if (preChapter == null
                        || (preChapter.isPaymentChapter() && BookConfig.isAutoPay())) {
                    mBookManager.loadChapterImmediately(nextPosition, mCurrentChapterIndex, new BookManager.LoadFinishCallBack() {
                        @Override
                        public void loadFinish(final Chapter chapter) {
                            if (chapter != null && !CollectionUtils.isCollectionEmpty(chapter.getPages())) {
                                assemblePage(chapter, false);
                            }
                        }
                    });
                    // Clamped so that at index 0 the first page itself is returned instead of
                    // null.
                    int temp = mCurrentPageIndex - 1;
                    pageItem = getPage(temp >= 0 ? temp : 0);
                } else {
                    // The cached chapter is spliced immediately, so loading ends and the backward
                    // chapter turn is reported at once.
                    assemblePage(preChapter, false);
                    notifyLoadFinish();
                    notifyTurnChapter(false);
                }
            } else {
                // No chapter is spliced here; only the chapter index moves, and reaching chapter 1
                // is reported as the last chapter rather than as a finished load.
                --mCurrentChapterIndex;
                mBookManager.setCurrentChapterIndex(mCurrentChapterIndex);
                mBookManager.setCurrentPageIndex(mCurrentPageIndex);
                notifyTurnChapter(false);
                if (mCurrentChapterIndex == 1) {
                    notifyLastChapter();
                } else {
                    notifyLoadFinish();
                }
            }
        } else if (toLastPage) {
            // Already on the first page of chapter 1: only the book-start event is sent, the index
            // is unchanged and null is returned.
            notifyTurnToEnd(true);
        } else {
            // Decrements the index, then fetches the page before it as the new previous neighbour:
            // current 7 becomes 6 and page 5 is returned. From current 1 the new index is 0,
            // getPage(-1) is null and onException(false) is reported.
            pageItem = getPage(--mCurrentPageIndex - 1);
            BookManager.getInstance().setCurrentChapterIndex(mCurrentChapterIndex);
            BookManager.getInstance().setCurrentPageIndex(mCurrentPageIndex);
            if (pageItem != null) {
                notifyTurnPage(pageItem.getPageNum(), false);
            } else {
                notifyOnException(false);
            }
        }
        return pageItem;
    }

    /**
     * Records two tracker events: one chosen by book kind (local or mall; neither records none)
     * and one chosen by direction.
     */
    private void updateChangeChapterBQ(boolean isForward) {
        if (BookHelper.isLocalBook(mBookManager.getBook())) {
            EventTracker.recordEvent("js_6_1_2");
        } else if (BookHelper.isMallBook(mBookManager.getBook())) {
            EventTracker.recordEvent("js_6_1_1");
        }
        if (isForward) {
            EventTracker.recordEvent("js_6_1_12");
        } else {
            EventTracker.recordEvent("js_6_1_11");
        }
    }

    /**
     * Unlike prepareData, mPages becomes the chapter data's own list object.
     */
    void refreshData() {
        ChapterData chapterData = mBookManager.getOpenChapterData();
        if (chapterData != null) {
            synchronized (this) {
                mPages = chapterData.getPages();
            }
            mCurrentChapterIndex = chapterData.getCurrentChapterIndex();
            mCurrentPageIndex = chapterData.getCurrentPageIndex();
            mNode = chapterData.getNode();
        } else {
            Logger.w("ChapterData is null.");
        }
    }

    /**
     * 下一页
     *
     * @return Page
     */
    Page getNextPage() {
        Page pageItem = null;
        int curReadedPageIndex = mCurrentPageIndex;
        ++curReadedPageIndex;
        // Forward crossing: with mNode {5,14}, current 4 steps to 5 == mNode[0] and current 14
        // steps to 15 == mNode[1]+1. Stepping past the list end means end of book in the last
        // chapter, otherwise a turn to the next chapter.
        boolean chapterCreated = false;
        boolean toLastPage = false;
        boolean toLastChapter = false;


        if (curReadedPageIndex == mNode[0] || curReadedPageIndex == mNode[1] + 1) {
            // 预加载后续章节
            mBookManager.preloadData(mCurrentChapterIndex + 2, mCurrentChapterIndex + 3);
            chapterCreated = true;
        } else if (curReadedPageIndex == mPages.size() && mCurrentChapterIndex == mBookManager.getChapterCount()) {
            toLastPage = true;
        } else if (curReadedPageIndex == mPages.size() && mCurrentChapterIndex < mBookManager.getChapterCount()) {
            chapterCreated = true;
            toLastChapter = true;
        }

        if (chapterCreated) {
            updateChangeChapterBQ(true);
            // Pre-increment moves the index onto the first page past the boundary before nextPage
            // is read.
            final Page nextPage = getPage(++mCurrentPageIndex);
            final Book book = mBookManager.getBook();
            if (toLastChapter) {
                notifyLoadBegin();
                final ReadProgress progress = new ReadProgress();
                // Offset 0 opens the next chapter at its beginning.
                progress.setContentOffset(0);
                progress.setChapterIndex(mCurrentChapterIndex + 1);
                mBookManager.turnChapter(progress);
            } else if ((nextPage != null && nextPage.getPageType() == 3)
                    && BookConfig.isAutoPay() && book.getChargeType() != 0) {
                notifyLoadBegin();
                final ReadProgress progress = new ReadProgress();
                progress.setContentOffset(0);
                progress.setChapterIndex(mCurrentChapterIndex + 1);
                mBookManager.turnChapter(progress);
            } else if (mCurrentChapterIndex != 1
                    && mCurrentChapterIndex != mBookManager.getChapterCount() - 1) {
                // At chapter count-1, current+2 would be past the last chapter, so that case goes
                // to the else branch. Example: at chapter 4 the index becomes 5 and chapter 6 is
                // fetched for appending.
                int nextPosition = mCurrentChapterIndex + 2;
                ++mCurrentChapterIndex;
                final Chapter nextChapter = mBookManager.getCachedChapter(nextPosition);
                BookManager.getInstance().setCurrentChapterIndex(mCurrentChapterIndex);
                BookManager.getInstance().setCurrentPageIndex(mCurrentPageIndex);
                if (nextChapter == null ||
                        (nextChapter.isPaymentChapter() && BookConfig.isAutoPay())) {
                    mBookManager.loadChapterImmediately(nextPosition, mCurrentChapterIndex, new BookManager.LoadFinishCallBack() {
                        @Override
                        public void loadFinish(final Chapter chapter) {
                            if (chapter != null && !CollectionUtils.isCollectionEmpty(chapter.getPages())) {
                                assemblePage(chapter, true);
                            }
                        }
                    });
                    // The page after the new current one is returned as the next neighbour while
                    // the load runs.
                    pageItem = getPage(mCurrentPageIndex + 1);
                } else {
                    assemblePage(nextChapter, true);
                    notifyLoadFinish();
                    notifyTurnChapter(true);
                }
            } else {
                // Only the chapter index moves; reaching the last chapter is reported instead of a
                // finished load.
                ++mCurrentChapterIndex;
                mBookManager.setCurrentChapterIndex(mCurrentChapterIndex);
                mBookManager.setCurrentPageIndex(mCurrentPageIndex);
                notifyTurnChapter(true);
                if (mCurrentChapterIndex == mBookManager.getChapterCount()) {
                    notifyLastChapter();
                } else {
                    notifyLoadFinish();
                }
            }
        } else if (toLastPage) {
            notifyTurnToEnd(false);
        } else {
            // Increments the index, then fetches the page after it: current 7 becomes 8 and page 9
            // is returned. On the list's final page getPage returns null and onException(true) is
            // reported.
            pageItem = getPage(++mCurrentPageIndex + 1);
            BookManager.getInstance().setCurrentChapterIndex(mCurrentChapterIndex);
            BookManager.getInstance().setCurrentPageIndex(mCurrentPageIndex);
            if (pageItem != null) {
                notifyTurnPage(pageItem.getPageNum(), true);
            } else {
                notifyOnException(true);
            }
        }
        return pageItem;
    }

    /**
     * Returns early on an empty list, when the last held page's chapter index is already at or
     * past the new chapter, or when mNode[1] is -10; the chapter-index test keeps repeated calls
     * from appending the same chapter twice.
     */
    private void assembleNextPage(Chapter nextChapter) {
        if (CollectionUtils.isCollectionEmpty(mPages)
                || mPages.get(mPages.size() - 1).getChapterIndex() >= nextChapter.getIndex()
                || mNode[1] == -10) {
            return;
        }
        // After the pages before mNode[0] are dropped, the old last segment becomes the middle
        // one. Example: size 30, mNode {5,14}: start = 14-5+1 = 10.
        int start = mNode[0] == -10 ? mNode[1] + 1 : mNode[1] - mNode[0] + 1;
        // The old last segment holds size-mNode[1]-1 pages, so it ends at start plus that count
        // minus one: 30-14-1+10-1 = 24, giving new mNode {10,24}. With mNode[0] at -10 nothing is
        // dropped, so the result is {mNode[1]+1, size-1}.
        int end = mPages.size() - mNode[1] - 1 + start - 1;
        synchronized (this) {
            if (mNode[0] != -10) {
                // subList is a view, so the later addAll writes through into the backing list.
                List<Page> tempList = mPages.subList(mNode[0], mPages.size());
                mPages = tempList;
            }
            List<Page> pages = nextChapter.getPages();
            mPages.addAll(pages);
        }

        mNode[0] = start;
        mNode[1] = end;
        mCurrentPageIndex = mNode[0];

        // Keeps the open chapter data's chapter sequence the same length: the new chapter is added
        // at the end and the first one removed, unless its name equals the last held chapter's
        // name.
        if (!nextChapter.getChapterInfo().name.equals(
                mBookManager.getOpenChapterData().getChapters().getLast().getChapterInfo().name)) {
            mBookManager.getOpenChapterData().getChapters().add(nextChapter);
            mBookManager.getOpenChapterData().getChapters().removeFirst();
        }

    }

    /**
     * Mirror of assembleNextPage: returns early on an empty list, when the first held page's
     * chapter index is already at or before the new chapter, or when mNode[0] is -10.
     */
    private void assemblePrePage(Chapter preChapter) {
        if (CollectionUtils.isCollectionEmpty(mPages)
                || mPages.get(0).getChapterIndex() <= preChapter.getIndex()
                || mNode[0] == -10) {
            return;
        }

        List<Page> pages = preChapter.getPages();
        int pageSize = pages.size();
        int start = 0;
        // The old first segment (0 to mNode[0]-1) shifts right by the inserted count. Example:
        // mNode {5,14} and 8 new pages: it moves to 8-12, so end = 5+8-1 = 12.
        int end = mNode[0] + pageSize - 1;
        synchronized (this) {
            if (mNode[1] != -10) {
                // Drops the old last segment, keeping indexes 0 to mNode[1], before the new pages
                // are inserted at the front.
                List<Page> tempList = mPages.subList(0, mNode[1] + 1);
                mPages = tempList;
            }
            mPages.addAll(start, pages);
        }

        // The old first segment becomes the middle one ({8,12} in the example), and the index
        // lands on its last page because the reader is moving backward.
        mNode[0] = pages.size();
        mNode[1] = end;
        mCurrentPageIndex = mNode[1];
        if (!preChapter.getChapterInfo().name.equals(
                mBookManager.getOpenChapterData().getChapters().getFirst().getChapterInfo().name)) {
            mBookManager.getOpenChapterData().getChapters().add(0, preChapter);
            mBookManager.getOpenChapterData().getChapters().removeLast();
        }
    }

    /**
     * Whether or not the splice returned early, the chapter index, page list and page index are
     * written back to BookManager's open chapter data.
     */
    private void assemblePage(Chapter chapter, boolean next) {
        if (next) {
            assembleNextPage(chapter);
        } else {
            assemblePrePage(chapter);
        }
        mBookManager.setCurrentChapterIndex(mCurrentChapterIndex);
        mBookManager.getOpenChapterData().setPages(mPages);
        mBookManager.setCurrentPageIndex(mCurrentPageIndex);
    }

    /**
     * Splices the pages of a chapter returned by a failed auto-pay result into the list. The four
     * branches cover window start going forward, window end going backward, and the general
     * forward and backward cases, each setting mNode and the page index for the direction.
     */
    private void updateAutoPayPage(Chapter chapter, boolean next) {
        if (mCurrentChapterIndex == 1 && next) {
            synchronized (this) {
                // The tail is copied into a new ArrayList first because a subList view is no
                // longer valid once its backing list is changed through another view.
                List<Page> temp = new ArrayList<>(mPages.subList(mNode[1] + 1, mPages.size()));
                mPages = mPages.subList(mNode[0], mPages.size());
                mPages.addAll(chapter.getPages());
                mPages.addAll(temp);
            }

            mNode[1] = mNode[0] + chapter.getPages().size() - 1;
            mCurrentPageIndex = mNode[0];

        } else if (mCurrentChapterIndex == mBookManager.getChapterCount() && !next) {
            synchronized (this) {
                // Copied for the same reason as the forward case; mNode[0] then becomes the copied
                // head's size.
                List<Page> temp = new ArrayList<>(mPages.subList(0, mNode[0] + 1));
                mPages = mPages.subList(mNode[1] + 1, mPages.size());
                mPages.addAll(0, chapter.getPages());
                mPages.addAll(0, temp);

                mNode[0] = temp.size();
            }

            mNode[1] = mNode[0] + chapter.getPages().size() - 1;
            mCurrentPageIndex = mNode[1];

        } else if (next) {
            synchronized (this) {
                // General forward case: pages after mNode[1] are replaced by the chapter's pages,
                // mNode is unchanged and the index lands on mNode[1].
                mPages = mPages.subList(0, mNode[1] + 1);
                mPages.addAll(chapter.getPages());
            }

            mCurrentPageIndex = mNode[1];

        } else {
            // General backward case: the middle length is kept. Example: mNode {5,14} and 6 new
            // pages: length 9, the front is replaced, and mNode becomes {6,15} with the index at
            // 6.
            int length = mNode[1] - mNode[0];
            synchronized (this) {
                mPages = mPages.subList(mNode[0], mPages.size());
                mPages.addAll(0, chapter.getPages());
            }

            mNode[0] = chapter.getPages().size();
            mNode[1] = length + mNode[0];
            mCurrentPageIndex = mNode[0];
        }

    }

    /**
     * Each notify helper drops the callback when no listener is registered.
     */
    private void notifyLastPage(boolean isPreLast) {
        if (mListener != null) {
            mListener.onLastPage(isPreLast);
        }
    }

    private void notifyLastChapter() {
        if (mListener != null) {
            mListener.onLastChapter();
        }
    }


    private void notifyOnException(boolean next) {
        if (mListener != null) {
            mListener.onException(next);
        }
    }

    private void notifyLoadBegin() {
        if (mListener != null) {
            mListener.onLoadDataBegin();
        }
    }

    private void notifyLoadFinish() {
        if (mListener != null) {
            mListener.onLoadDataFinish();
        }
    }

    private void notifyTurnToEnd(final boolean isLast) {
        if (mListener != null) {
            mListener.onTurnToEnd(isLast);
        }
    }

    /**
     * Reports the stored chapter index, so callers change mCurrentChapterIndex before calling
     * this.
     */
    private void notifyTurnChapter(final boolean next) {
        if (mListener != null) {
            mListener.onTurnChapter(mCurrentChapterIndex, next);
        }
    }

    private void notifyTurnPage(final int pageNum, final boolean forward) {
        if (mListener != null) {
            mListener.onTurnPage(pageNum, forward);
        }
    }

    private void notifyError(int errCode, String errorMsg) {
        if (mListener != null) {
            mListener.onError(errCode, errorMsg);
        }
    }

    /**
     * errCode 0 splices the chapter and then moves the chapter index one step in the turn's
     * direction; 6 and 7 go to onAutoPayFinish as success and failure; any other code only ends
     * loading.
     */
    public void onLoadChapterFinish(final Chapter chapter, final boolean next, final int errCode, final String errorMsg) {
        switch (errCode) {
            case 0:
                assemblePage(chapter, next);
                if (next) {
                    ++mCurrentChapterIndex;
                } else {
                    --mCurrentChapterIndex;
                }
                notifyLoadFinish();
                notifyTurnChapter(next);
                break;
            case 6:
                onAutoPayFinish(chapter, true, next, errCode, errorMsg);
                break;
            case 7:
                onAutoPayFinish(chapter, false, next, errCode, errorMsg);
                break;
            default:
                notifyLoadFinish();
        }
    }

    /**
     * On success the window is rebuilt from three cached chapters around the new chapter index; on
     * failure a returned chapter is spliced in place and the error is passed on.
     */
    private void onAutoPayFinish(final Chapter chapter, final boolean successful, final boolean next, final int errCode, final String errorMsg) {
        if (successful) {
            if (next) {
                ++mCurrentChapterIndex;
            } else {
                --mCurrentChapterIndex;
            }

            final int[] chapterIndexes;
            // Three consecutive chapters, clamped at the book's ends. Example with 10 chapters:
            // index 1 gives {1,2,3}, 10 gives {8,9,10}, 5 gives {4,5,6}.
            if (mCurrentChapterIndex == 1) {
                chapterIndexes = new int[]{1, 2, 3};
            } else if (mCurrentChapterIndex == mBookManager.getChapterCount()) {
                chapterIndexes = new int[]{mCurrentChapterIndex - 2, mCurrentChapterIndex - 1, mCurrentChapterIndex};
            } else {
                chapterIndexes = new int[]{mCurrentChapterIndex - 1, mCurrentChapterIndex, mCurrentChapterIndex + 1};
            }

            final ArrayList<Chapter> chapters = new ArrayList<>(3);
            for (final int chapterIndex : chapterIndexes) {
                final Chapter tempChapter = mBookManager.getCachedChapter(chapterIndex);
                // Stops at the first chapter missing from the cache, so fewer than three may be
                // collected.
                if (tempChapter == null) {
                    Logger.e("Chapter "
                            .concat(String.valueOf(chapterIndex))
                            .concat(" is not found in the cache"));
                    break;
                }
                chapters.add(tempChapter);
                // The current chapter's read page is set to its first page going forward or its
                // last page going backward, before ChapterData is built from these chapters.
                if (tempChapter.getIndex() == mCurrentChapterIndex) {
                    if (next) {
                        tempChapter.setUserReadedPageNum(0);
                    } else {
                        tempChapter.setUserReadedPageNum(tempChapter.getPages().size() - 1);
                    }
                }
            }

            // With a missing chapter, error 1 is reported and the pages stay as they were,
            // although the chapter index has already moved.
            if (chapters.size() != chapterIndexes.length) {
                notifyError(1, "");
                return;
            }


            // mNode, the page list and the page index are all taken from this new ChapterData,
            // replacing the previous window.
            final ChapterData chapterData = new ChapterData(mCurrentChapterIndex, chapters, false);
            mNode = chapterData.getNode();
            synchronized (this) {
                mPages.clear();
                mPages.addAll(chapterData.getPages());
            }
            mCurrentPageIndex = chapterData.getCurrentPageIndex();
            notifyLoadFinish();
            notifyTurnChapter(next);
        } else {
            // A null chapter skips the splice; loading still ends and the error is reported.
            if (chapter != null) {
                updateAutoPayPage(chapter, next);
            }
            notifyLoadFinish();
            notifyError(errCode, errorMsg);
        }
    }

    /**
     * 获取初始化的Page
     *
     * @return array Page
     */
    Page[] getInitPages() {
        // Returns previous, current and next pages; an end slot is null past either end of the
        // list.
        final Page[] pages = new Page[3];
        pages[0] = getPage(mCurrentPageIndex - 1);
        pages[1] = getPage(mCurrentPageIndex);
        pages[2] = getPage(mCurrentPageIndex + 1);
        // When both neighbours have type 4, the next slot takes the page two ahead and the page
        // after the current one is removed from the list, so later pages shift down by one.
        if (pages[0] != null && pages[0].getPageType() == 4
                && pages[2] != null && pages[2].getPageType() == 4) {
            pages[2] = getPage(mCurrentPageIndex + 2);
            mPages.remove(mCurrentPageIndex + 1);
        }

        return pages;
    }

    public int getCurrentChapterIndex() {
        return mCurrentChapterIndex;
    }

    /**
     * Synchronized with the list swaps; an out-of-range index returns null rather than throwing,
     * and the turn methods rely on that at the list ends.
     */
    synchronized Page getPage(final int index) {
        Page pageItem = null;
        int size = mPages.size();
        if (index >= 0 && index < size) {
            pageItem = mPages.get(index);
        }
        return pageItem;
    }

    /**
     * Holds one listener; a new registration replaces the previous one.
     */
    public void registerPageListener(PageAdapter.PageListener listener) {
        this.mListener = listener;
    }

    public void unregisterPageListener() {
        this.mListener = null;
    }

    /**
     * 到达全书首尾时通知，否则跳转到相邻章节
     *
     * @param next 是否向后翻
     */
    void checkTurnToEnd(final boolean next) {
        // Adds to the method's doc: the adjacent chapter opens at offset 0, and the third argument
        // is true only when turning backward.
        if (mCurrentChapterIndex == 1 && mCurrentPageIndex == 0 && !next) {
            notifyTurnToEnd(true);
        } else if (mCurrentChapterIndex == mBookManager.getChapterCount() && mCurrentPageIndex == mPages.size() - 1 && next) {
            notifyTurnToEnd(false);
        } else {
            turnChapter(next ? mCurrentChapterIndex + 1 : mCurrentChapterIndex - 1, 0, next ? false : true);
        }
    }

    /**
     * Refills mNode from the open chapter data when it is null or empty, then measures progress
     * inside the segment holding the current index.
     */
    public int getCurrentPageProgress() {
        if (mNode == null || mNode.length == 0) {
            mNode = mBookManager.getOpenChapterData().getNode();
        }
        int pageSize = 0;
        int readedPageNum = 0;
        // Both boundaries absent means one chapter, so the whole list is the segment; with only
        // mNode[0] set the list splits into two.
        if (mNode[0] == -10 && mNode[1] == -10) {
            pageSize = mPages.size();
            readedPageNum = mCurrentPageIndex;
        } else {
            if (mNode[0] != -10 && mNode[1] == -10) {
                if (mCurrentPageIndex < mNode[0]) {
                    pageSize = mNode[0];
                    readedPageNum = mCurrentPageIndex;
                } else {
                    pageSize = mPages.size() - mNode[0];
                    readedPageNum = mCurrentPageIndex - mNode[0] + 1;
                }
            } else {
                if (mCurrentPageIndex < mNode[0]) {
                    pageSize = mNode[0];
                    readedPageNum = mCurrentPageIndex;
                } else if (mCurrentPageIndex > mNode[1]) {
                    pageSize = mPages.size() - mNode[1];
                    readedPageNum = mCurrentPageIndex - mNode[1];
                } else {
                    pageSize = mNode[1] - mNode[0] + 1;
                    readedPageNum = mCurrentPageIndex - mNode[0];
                }
            }
        }
        // Truncated integer percent. Example: mNode {5,14}, index 9 is in the middle segment, 4 of
        // 10 pages read, giving 40; the middle segment's last page gives 90.
        return (int) (readedPageNum * 100.0f / pageSize);
    }

    /**
     * Same segments as getCurrentPageProgress but without refilling mNode, so prepareData or
     * refreshData must have set it; the middle segment counts the current page as read.
     */
    public String getCurrentPageProgressString() {
        int total = 0;
        int progress = 0;
        if (mNode[0] == -10 && mNode[1] == -10) {
            total = mPages.size();
            progress = mCurrentPageIndex;
        } else {
            if (mNode[0] != -10 && mNode[1] == -10) {
                if (mCurrentPageIndex < mNode[0]) {
                    total = mNode[0];
                    progress = mCurrentPageIndex;
                } else {
                    total = mPages.size() - mNode[0];
                    progress = mCurrentPageIndex - mNode[0] + 1;
                }
            } else {
                if (mCurrentPageIndex < mNode[0]) {
                    total = mNode[0];
                    progress = mCurrentPageIndex;
                } else if (mCurrentPageIndex > mNode[1]) {
                    total = mPages.size() - mNode[1];
                    progress = mCurrentPageIndex - mNode[1];
                } else {
                    total = mNode[1] - mNode[0] + 1;
                    progress = mCurrentPageIndex - mNode[0] + 1;
                }
            }
        }

        // Two decimals in the default locale. Example: mNode {5,14}, index 9 gives 5/10, so
        // "50.00%".
        return String.format(Locale.getDefault(), "%.2f%%", progress * 1.0f / total * 100f);
    }

    int getCurrentPageIndex() {
        return this.mCurrentPageIndex;
    }

    public Chapter getCurrentChapter() {
        return mBookManager.getCachedChapter(mCurrentChapterIndex);
    }

    /**
     * 跳转到指定百分比进度
     *
     * @param progress 百分比
     */
    void turnToProgress(final double progress) {
        // progress is used as a fraction of the current segment's page count and offset by the
        // segment's start. Example: a middle segment of 10 pages at 0.35 gives calcOffset 3, plus
        // mNode[0].
        if (mNode[0] == -10 && mNode[1] == -10) {
            mCurrentPageIndex = calcOffset(mPages.size(), progress);
        } else {
            if (mNode[0] != -10 && mNode[1] == -10) {
                if (mCurrentPageIndex < mNode[0]) {
                    mCurrentPageIndex = calcOffset(mNode[0], progress);
                } else {
                    mCurrentPageIndex = calcOffset(mPages.size() - mNode[0], progress) + mNode[0] - 1;
                }
            } else {
                if (mCurrentPageIndex < mNode[0]) {
                    mCurrentPageIndex = calcOffset(mNode[0], progress);
                } else if (mCurrentPageIndex > mNode[1]) {
                    mCurrentPageIndex = calcOffset(mPages.size() - mNode[1], progress) + mNode[1];
                } else {
                    mCurrentPageIndex = calcOffset(mNode[1] - mNode[0] + 1, progress) + mNode[0];
                }
            }
        }
        // In chapter 1, for a book whose loc is "4", the index moves one page further.
        if (mCurrentChapterIndex == 1 && "4".equals(mBookManager.getBook().getLoc())) {
            mCurrentPageIndex++;
        }
        // Landing on the first or last page of the list tries to splice the adjacent chapter so a
        // neighbour page exists.
        if (mCurrentPageIndex == 0) {
            tryUpdatePage(false);
        } else if (mCurrentPageIndex == mPages.size() - 1) {
            tryUpdatePage(true);
        }

        mBookManager.setCurrentPageIndex(mCurrentPageIndex);
        notifyLoadFinish();
    }

    /**
     * Clamps the index into range before reading; it needs a non-empty list, because size 0 clamps
     * the index to -1 and get(-1) throws.
     */
    public Page getCurrentPage() {
        synchronized (this) {
            if (mCurrentPageIndex < 0) {
                mCurrentPageIndex = 0;
            } else if (mCurrentPageIndex > mPages.size() - 1) {
                mCurrentPageIndex = mPages.size() - 1;
            }
            return mPages.get(mCurrentPageIndex);
        }
    }

    /**
     * ceil(count*progress)-1 turns the fraction into a zero-based index; chapter 1 subtracts one
     * more. Example: count 10 at 0.35 gives 3; at 0.0 gives -1, clamped to 0.
     */
    private int calcOffset(int count, double progress) {
        int result = (int) (Math.ceil(count * progress) - 1);
        if (mCurrentChapterIndex == 1) {
            -- result;
        }
        return result < 0 ? 0 : result;
    }

    /**
     * The first line's start offset of the current page is sent with the chapter index so
     * BookManager can lay the pages out again around the same text; the current page needs at
     * least one line.
     */
    void onPageConfigChange() {
        notifyLoadBegin();
        // 改变Progress
        final Page item = getCurrentPage();
        // Throws when the current page's line list is empty.
        int readOffset = item.getLines().get(0).getLineStartOffset();
        final ReadProgress progress = new ReadProgress(null, mCurrentChapterIndex, readOffset);
        mBookManager.onPageConfigChange(progress);
    }

    /**
     * Success reloads state through prepareData; failure reports error -1 with a fixed message.
     */
    public void onChangeConfigFinish(boolean isSuccess) {
        if (isSuccess) {
            prepareData();
            notifyLoadFinish();
        } else {
            notifyError(-1, "修改失败");
        }
    }

    /**
     * On success the chapter turn is always reported as forward, whatever the direction was.
     */
    public void onTurnChapterFinish(boolean isSuccess, final int errCode, final String errMsg) {
        if (isSuccess) {
            prepareData();
            notifyLoadFinish();
            notifyTurnChapter(true);
        } else {
            notifyError(errCode, errMsg);
        }
    }

    /**
     * Plain jumps pass false as the auto-pay argument.
     */
    void turnChapter(final int chapterIndex, final int readOffset) {
        turnChapter(chapterIndex, readOffset, false);
    }

    /**
     * 跳转到指定章节的指定位置
     *
     * @param chapterIndex 指定章节
     * @param readOffset   指定位置
     */
    private void turnChapter(final int chapterIndex, final int readOffset, boolean autoPay) {
        // Loading is signalled before BookManager is asked to turn.
        final ReadProgress progress = new ReadProgress(null, chapterIndex, readOffset);
        notifyLoadBegin();
        mBookManager.turnChapter(progress, autoPay);
    }

    public void onAnimationChange(final int animMode) {
        if (mListener != null) {
            mListener.onAnimationChange(animMode);
        }
    }

    /**
     * Only acts on the list's last page (forward) or first page (backward), and only when the
     * adjacent chapter is cached and is not a payment chapter while auto pay is on.
     */
    void tryUpdatePage(boolean isLast) {
        if (isLast) {
            if (mCurrentPageIndex == mPages.size() - 1) {
                Chapter nextChapter = mBookManager.getCachedChapter(mCurrentChapterIndex + 1);
                if (nextChapter != null && (!nextChapter.isPaymentChapter()
                        || !BookConfig.isAutoPay())) {
                    assemblePage(nextChapter, true);
                    // After splicing forward, the index steps back one page when above 0.
                    if (mCurrentPageIndex > 0) {
                        mCurrentPageIndex--;
                    }
                }
            }
        } else {
            // Backward mirror: the previous chapter is spliced at the front, then the index steps
            // forward one page when below the last index.
            if (mCurrentPageIndex == 0) {
                Chapter preChapter = mBookManager.getCachedChapter(mCurrentChapterIndex - 1);
                if (preChapter != null && (!preChapter.isPaymentChapter()
                        || !BookConfig.isAutoPay())) {
                    assemblePage(preChapter, false);
                    if (mCurrentPageIndex < mPages.size() - 1) {
                        mCurrentPageIndex++;
                    }
                }
            }
        }
    }
}
