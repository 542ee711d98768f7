/*
 * Fetches a book's chapter directory and the set of chapters the user has bought, and turns them
 * into readable or locked chapter entries. loadChapters requests the full directory, copies the
 * returned chapters into the list it hands back, and stores them through BookRepository.
 * loadBookIndexes takes the chapter list BookManager already holds, marks each chapter readable
 * from the bought-chapter response, and reports the result through ResultCallback. Both get their
 * BookService from Api.
 */
package com.evrovan.booklib.net;

import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.model.BookIndex;
import com.evrovan.booklib.net.model.BoughtChapterSetResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterLoader {

    public static List<ChapterListDataResult.ChapterInfo> loadChapters(String bookKey) {
        final List<ChapterListDataResult.ChapterInfo> chapters = new ArrayList<>();
        // The directory request sends an empty crc and a count of 0. The returned list is filled
        // from the success callback.
        Api.getBookService().getChapterList(bookKey, "", 0).subscribe(new ApiSubscriber() {
            @Override
            protected void onSuccess(IModel model) {
                applyChapters((ChapterListDataResult) model);
            }

            @Override
            protected void onFail(NetError e) {
                Logger.w(e.getMessage());
            }

            protected void applyChapters(ChapterListDataResult result) {
                // A null result or an empty chapter list saves nothing and leaves the returned
                // list empty.
                if (EmptyUtils.isNull(result)) {
                    return;
                }
                if (EmptyUtils.isListEmpty(result.getChapter())) {
                    return;
                }
                chapters.addAll(result.getChapter());
                BookRepository.getInstance().saveChapterInfo(result, bookKey);
            }
        });
        return chapters;
    }

    public static void loadBookIndexes(String bookKey, final ResultCallback<List<BookIndex>> callback) {
        Api.getBookService().getBoughtChapter(bookKey).subscribe(new ApiSubscriber() {
            @Override
            protected void onSuccess(IModel model) {
                applyBoughtChapters((BoughtChapterSetResult) model);
            }

            @Override
            protected void onFail(NetError e) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            protected void applyBoughtChapters(BoughtChapterSetResult result) {
                final boolean isHasBook = result.isHasBuyTheBook();
                List<String> set = result.getSet();
                List<ChapterListDataResult.ChapterInfo> chapters = BookManager.getInstance().getChapters();
                List<BookIndex> bis = new ArrayList<>(chapters.size());
                for (int i = 0; i < chapters.size(); i++) {
                    ChapterListDataResult.ChapterInfo ci = chapters.get(i);
                    // Positions are 1-based, so the first chapter in BookManager's list gets index
                    // 1.
                    BookIndex bi = new BookIndex(ci.md5, ci.name, i + 1);
                    // Owning the whole book makes every chapter readable. Otherwise a chapter is
                    // readable when free == 1 or when its md5 is in the bought set. For example,
                    // chapters A (free), B and C with set [C] leave A and C readable and B locked.
                    if (isHasBook) {
                        bi.setPaid(true);
                    } else {
                        if (ci.free == 1) {
                            bi.setPaid(true);
                        } else {
                            // 遍历book的bought set,过滤购买章节
                            int index = -1;
                            for (int j = 0; j < set.size(); j++) {
                                if (set.get(j).equals(ci.md5)) {
                                    index = j;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                bi.setPaid(true);
                                // Removing the match shrinks the bought set, so later chapters
                                // scan fewer keys. This also changes the list held by the result.
                                set.remove(index);
                            }
                        }
                    }
                    bis.add(bi);
                }
                if (callback != null) {
                    callback.onSuccess(bis);
                }
            }
        });
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail();
    }
}
