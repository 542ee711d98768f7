package com.evrovan.booklib.db.dao;

/**
 * Entity mapped to table "BOOK_LABEL": a bookmark, at an offset in a chapter of a book.
 */
public class BookLabel {

    private Long _id;
    private String bookId;
    private int chapterIndex;
    private String chapterName;
    private int contentOffset;
    private String content;

    public BookLabel() {
    }

    public BookLabel(Long _id, String bookId, int chapterIndex, String chapterName, int contentOffset, String content) {
        this._id = _id;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        this.contentOffset = contentOffset;
        this.content = content;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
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

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getContentOffset() {
        return contentOffset;
    }

    public void setContentOffset(int contentOffset) {
        this.contentOffset = contentOffset;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
