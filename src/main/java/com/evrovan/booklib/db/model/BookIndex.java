/*
 * Holds one chapter's entry in a book's table of contents: its ID, title, 1-based position,
 * whether it can be read, and where its downloaded file lives. The file path is worked out in the
 * constructor from the book BookManager currently holds and the chapter ID.
 */
package com.evrovan.booklib.db.model;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookManager;

public class BookIndex {
    private String mChapterId;  //章节ID=md5
    private String mName;  //章节名
    private int mIndex;  //章节序号

    private boolean isPaid; //是否可读（已购买或免费章节）
    private String mFilePath; // 本地文件路径

    public String getChapterId() {
        return mChapterId;
    }

    public void setChapterId(String mChapterId) {
        this.mChapterId = mChapterId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public BookIndex(String chapterId, String name, int index) {
        this.mChapterId = chapterId;
        this.mName = name;
        this.mIndex = index;
        // The path is computed only here, so a later setChapterId leaves it unchanged. The
        // constructor also needs BookManager to already hold a book.
        this.mFilePath = FilePaths.getBookSgndFile(BookManager.getInstance().getBook().getBookId(), mChapterId);
    }
}
