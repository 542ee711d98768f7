/*
 * Keeps a book's bookmarks in the local database and mirrors them in a BookLabelMap grouped by
 * chapter index and sorted by text offset. initData must run first: it stores the book id, fetches
 * the DAO and loads the saved labels, and addLabel and getAllLbaels depend on those fields. Adding
 * and removing write to the database first, then to the map. The page-based lookups find labels
 * through the map only.
 */
package com.evrovan.booklib.book.label;

import android.support.v4.util.Pair;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.dao.BookLabelDao;
import com.evrovan.commonlib.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class BookLabelManager {

  private String mBookId;
  private BookLabelDao mBookLabelDao;
  private BookLabelMap mLabelMap;

  public BookLabelManager() {
    mLabelMap = new BookLabelMap();
  }

  public void initData(String bookId) {
    mBookId = bookId;
    mBookLabelDao = DaoManager.getInstance().getDaoSession().getBookLabelDao();
    List<BookLabel> bookLabels = mBookLabelDao.queryBuilder().where(BookLabelDao.Properties.BookId.eq(bookId)).list();
    if (!CollectionUtils.isCollectionEmpty(bookLabels)) {
      mLabelMap.addAll(bookLabels);
    }
  }

  /**
   * Clears only the in-memory map; rows saved in the database are left untouched.
   */
  public void release() {
    mLabelMap.clear();
  }

  /**
   * Queries the database directly for any book id and bypasses the map; mBookLabelDao stays null
   * until initData has run.
   */
  public List<BookLabel> getAllLbaels(String bookId) {
    return mBookLabelDao.queryBuilder().where(BookLabelDao.Properties.BookId.eq(bookId)).list();
  }

  public List<Pair<Integer, List<BookLabel>>> getAllLabels() {
    return mLabelMap.getAll();
  }

  /**
   * Only pages of type 2 can be labelled; other types return false. The label records the chapter
   * and the offset of the page's first line. Its preview text is the first one or two lines with
   * their own line breaks removed, joined by a single newline. The page must have at least one
   * line, since lines.get(0) throws on an empty list.
   */
  public boolean addLabel(Page page) {
    boolean succ = false;

    if (page.getPageType() != 2) {
      return false;
    }
    Chapter chapter = page.getChapter();
    BookLabel bookLabel = new BookLabel();
    bookLabel.setBookId(mBookId);
    bookLabel.setChapterIndex(chapter.getIndex());
    bookLabel.setChapterName(chapter.getChapterInfo().name);
    List<Line> lines = page.getLines();
    Line head = lines.get(0);
    bookLabel.setContentOffset(head.getLineStartOffset());
    String content;
    if (lines.size() > 1) {
      Line second = lines.get(1);
      content = head.sentence.replaceAll("\n", "") + "\n" + second.sentence.replaceAll("\n", "");
    } else {
      content = head.sentence.replaceAll("\n", "");
    }
    bookLabel.setContent(content);
    // The map gets the label only when insert reports a row id other than -1, and the label keeps
    // that id.
    long row = DaoManager.getInstance().getDaoSession().getBookLabelDao().insert(bookLabel);
    if (row != -1) {
      bookLabel.set_id(row);
      mLabelMap.put(bookLabel);
      succ = true;
    }
    return succ;
  }

  /**
   * Deletes the row, then drops the map entry that has the same chapter and offset.
   */
  public void removeLabel(BookLabel bookLabel) {
    DaoManager.getInstance().getDaoSession().getBookLabelDao().delete(bookLabel);
    mLabelMap.remove(bookLabel);
  }

  public void removeLabel(Page page) {
    if (page.getPageType() != 2) {
      return;
    }
    List<Line> lines = page.getLines();
    // The page covers offsets from the first line's start up to, but not including, the last
    // line's start plus its sentence length. Example: a first line at 120 and a last line at 480
    // with 30 characters give [120, 510).
    int startOffset = lines.get(0).getLineStartOffset();
    Line end = lines.get(lines.size() - 1);
    int endOffset = end.getLineStartOffset() + end.sentence.length();

    // get returns a fresh LinkedList copy in ascending offset order, so polling it here does not
    // change the map while removeLabel edits it.
    LinkedList<BookLabel> labels = (LinkedList<BookLabel>) mLabelMap.get(page.getChapter().getIndex());
    if (CollectionUtils.isCollectionEmpty(labels)) {
      return;
    }
    BookLabel label;
    while ((label = labels.poll()) != null) {
      int offset = label.getContentOffset();
      if (offset >= startOffset && offset < endOffset) {
        removeLabel(label);
      } else if (offset > endOffset) {
        break;
      }
    }
  }

  public boolean hasLabel(Page page) {
    if (page.getPageType() != 2) {
      return false;
    }
    List<Line> lines = page.getLines();
    int startOffset = lines.get(0).getLineStartOffset();
    Line end = lines.get(lines.size() - 1);
    int endOffset = end.getLineStartOffset() + end.sentence.length();

    // Uses the same range test as removeLabel(Page) and stops at the first label found inside the
    // page.
    LinkedList<BookLabel> labels = (LinkedList<BookLabel>) mLabelMap.get(page.getChapter().getIndex());
    if (CollectionUtils.isCollectionEmpty(labels)) {
      return false;
    }
    BookLabel label;
    while ((label = labels.poll()) != null) {
      int offset = label.getContentOffset();
      if (offset >= startOffset && offset < endOffset) {
        return true;
      }
    }
    return false;
  }
}
