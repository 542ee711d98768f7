/*
 * Holds bookmarks in memory, grouped by chapter index in a SparseArray whose values are the heads
 * of singly linked lists kept in ascending content-offset order. put and remove hand each label to
 * the chapter's head Entry, which returns the possibly new head. The array is updated when the
 * head changes, and the key is dropped when a list empties. At most one label per offset is kept
 * in a chapter, and a label's identity is decided by chapter index and offset alone.
 */
package com.evrovan.booklib.book.label;

import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.commonlib.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

class BookLabelMap {

  /**
   * Node of a chapter's sorted list; mSize is the list length and is kept correct only on the head
   * node.
   */
  static class Entry {
    Entry mNext;
    BookLabel mValue;
    int mSize;

    Entry(BookLabel val) {
      mValue = val;
      mSize = 1;
    }

    /**
     * Returns the head of the resulting list. A smaller offset becomes the new head, carrying the
     * old size plus one. An equal offset anywhere is ignored. Otherwise the label goes before the
     * first larger offset, or at the tail. Example: 10→40 plus 25 gives 10→25→40 with size 3;
     * 10→40 plus 5 gives 5→10→40.
     */
    Entry insert(BookLabel newVal) {
      Entry head = this;
      if (mValue.getContentOffset() > newVal.getContentOffset()) {
        head = new Entry(newVal);
        head.mNext = this;
        head.mSize = this.mSize + 1;
      } else if (mValue.getContentOffset() != newVal.getContentOffset()) {
        boolean found = false;
        Entry pre = this;
        Entry cur = this.mNext;
        while (cur != null && !found) {
          if (cur.mValue.getContentOffset() == newVal.getContentOffset()) {
            // same offset already present
            return head;
          } else if (cur.mValue.getContentOffset() > newVal.getContentOffset()) {
            found = true;
            pre.mNext = new Entry(newVal);
            pre.mNext.mNext = cur;
            break;
          }
          pre = cur;
          cur = cur.mNext;
        }
        if (!found) {
          pre.mNext = new Entry(newVal);
        }
        mSize++;
      }
      return head;
    }

    /**
     * Removes the first node whose offset matches. Removing the head returns the next node with
     * the size moved onto it, or null when the head was the only node. An offset that is not
     * present leaves the list unchanged.
     */
    Entry delete(BookLabel delVal) {
      Entry head = this;
      if (mValue.getContentOffset() == delVal.getContentOffset()) {
        if (mNext != null) {
          mNext.mSize = this.mSize - 1;
        }
        head =  mNext;
        return head;
      }
      Entry pre = this;
      Entry cur = this.mNext;
      while (cur != null) {
        if (cur.mValue.getContentOffset() == delVal.getContentOffset()) {
          pre.mNext = cur.mNext;
          mSize--;
          break;
        }
        pre = cur;
        cur = cur.mNext;
      }
      return head;
    }
  }

  private SparseArray<Entry> mSparseArray;

  public BookLabelMap() {
    mSparseArray = new SparseArray<>();
  }

  /**
   * A chapter without a list gets a one-node list; otherwise the array is rewritten only when
   * insert returns a different head.
   */
  void put(BookLabel label) {
    int key = label.getChapterIndex();
    Entry object = mSparseArray.get(key);
    if (object == null) {
      object = new Entry(label);
      mSparseArray.put(key, object);
    } else {
      Entry newObject = object.insert(label);
      if (newObject != object) {
        mSparseArray.put(key, newObject);
      }
    }
  }

  /**
   * Copies a chapter's labels in ascending offset order into a new LinkedList, which is empty for
   * an unknown chapter, so callers may consume it freely.
   */
  List<BookLabel> get(int key) {
    LinkedList<BookLabel> queue = new LinkedList<>();
    Entry object = mSparseArray.get(key);
    while (object != null) {
      queue.offer(object.mValue);
      object = object.mNext;
    }
    return queue;
  }

  /**
   * Yields one pair per chapter that has labels, in the SparseArray's ascending key order.
   */
  List<Pair<Integer, List<BookLabel>>> getAll() {
    List<Pair<Integer, List<BookLabel>>> res = new LinkedList<>();
    int keyCount = mSparseArray.size();
    for (int idx = 0; idx < keyCount; idx++) {
      int key = mSparseArray.keyAt(idx);
      List<BookLabel> labels = get(key);
      Pair<Integer, List<BookLabel>> pair = new Pair<>(key, labels);
      res.add(pair);
    }
    return res;
  }

  void remove(BookLabel label) {
    int key = label.getChapterIndex();
    Entry object = mSparseArray.get(key);
    if (object != null) {
      Entry newObject = object.delete(label);
      // A null head means the chapter's last label was removed, so the key is deleted rather than
      // left holding null.
      if (newObject != object) {
        if (newObject != null) {
          mSparseArray.put(key, newObject);
        } else {
          mSparseArray.remove(key);
        }
      }
    }
  }

  void clear() {
    mSparseArray.clear();
  }

  /**
   * Gives the total number of labels across chapters, summed from each head's mSize.
   */
  int size() {
    int size = 0;
    int key = mSparseArray.size();
    if (key != 0) {
      for (int idx = 0; idx < key; idx++) {
        Entry object = mSparseArray.valueAt(idx);
        if (object != null) {
          size += object.mSize;
        }
      }
    }
    return size;
  }

  void addAll(List<BookLabel> labels) {
    if (!CollectionUtils.isCollectionEmpty(labels)) {
      for (BookLabel label : labels) {
        put(label);
      }
    }
  }
}
