package com.evrovan.booklib.db.dao;

/**
 * Entity mapped to table "READ_PROGRESS": where a book was left, by chapter and offset in it.
 */
public class ReadProgress {

    private String bookId;
    private int chapterIndex;
    private int contentOffset;

    public ReadProgress() {
    }

    public ReadProgress(String bookId, int chapterIndex, int contentOffset) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.contentOffset = contentOffset;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getContentOffset() {
        return contentOffset;
    }

    public void setContentOffset(int contentOffset) {
        this.contentOffset = contentOffset;
    }

}
