/*
 * Holds one chapter of a book for the reader: the chapter's list entry, its position in the
 * chapter list, its text, the pages that text is split into, and how far the user has read.
 * Callers fill the content and pages through the setters, and isDataPrepared reports when both are
 * present. isFileExist picks which local file to check from the owning book's location value.
 * Payment state and the last-page display flag are only stored here and read back by callers.
 */
package com.evrovan.booklib.book.chapter.model;

import android.text.TextUtils;

import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.PaymentInfo;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class Chapter {

    private ChapterListDataResult.ChapterInfo chapterInfo;
    /**
     * 本章有付费标记  并且本章需要付费
     */
    private boolean paymentChapter;
    /**
     * 付费相关的信息
     */
    private PaymentInfo paymentInfo;
    /**
     * 章节内容
     */
    private String content;
    /**
     * 当前章节全部的页
     */
    private List<Page> pages = new ArrayList<>();
    /**
     * 用户阅读到当前章节的位置
     */
    private int userReadedPosition;
    /**
     * 用户阅读到当前章节页数
     */
    private int userReadedPageNum;
    /**
     * 章节下标，当前Chapter在列表中的位置
     */
    private int index;
    /**
     * 隶属哪一本书
     */
    private Book book;
    private boolean displayLastPage;

    /**
     * Logs and throws IllegalArgumentException if either argument is null, so a chapter always
     * starts with both a book and chapter info. The index is stored as given, with no range check.
     */
    public Chapter(Book book, ChapterListDataResult.ChapterInfo chapterInfo, int index) {
        if (book == null || chapterInfo == null) {
            Logger.e("Book或ChapterInfo为null");
            throw new IllegalArgumentException("Book或ChapterInfo为null");
        }
        this.book = book;
        this.chapterInfo = chapterInfo;
        this.index = index;
    }

    /**
     * True only when the content is neither null nor empty and at least one page has been set. For
     * example, content that is loaded but not yet paginated gives false.
     */
    public boolean isDataPrepared() {
        return !TextUtils.isEmpty(content) && !pages.isEmpty();
    }

    /**
     * 章节文件是否存在
     */
    public boolean isFileExist() {
        // Comparing in this order keeps a null location from throwing. For location "4", the check
        // uses a per-chapter file found from the book id and this chapter's md5. For any other
        // location, it uses the book's single local file path.
        if ("4".equals(book.getLoc())) {
            return FileUtils.isFileExists(FilePaths.getBookSgndFile(book.getBookId(), chapterInfo.md5));
        } else {
            return FileUtils.isFileExists(book.getLocalBookPath());
        }
    }

    public ChapterListDataResult.ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterListDataResult.ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    /**
     * Stores the given list reference itself. Later changes the caller makes to that list show up
     * in getPages.
     */
    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Page> getPages() {
        return pages;
    }

    public int getUserReadedPosition() {
        return userReadedPosition;
    }

    public void setUserReadedPosition(int userReadedPosition) {
        this.userReadedPosition = userReadedPosition;
    }

    public int getUserReadedPageNum() {
        return userReadedPageNum;
    }

    public void setUserReadedPageNum(int userReadedPageNum) {
        this.userReadedPageNum = userReadedPageNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Book getBook() {
        return book;
    }

    /**
     * The constructor rejects a null book, but setBook can still store one, which is why null is
     * checked here. Returns true only when the source id equals 31.
     */
    public boolean isYueWenCopyRight() {
        return book != null && book.getSourceId() == 31;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public boolean isPaymentChapter() {
        return paymentChapter;
    }

    public void setPaymentChapter(boolean paymentChapter) {
        this.paymentChapter = paymentChapter;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public boolean isDisplayLastPage() {
        return displayLastPage;
    }

    public void setDisplayLastPage(boolean displayLastPage) {
        this.displayLastPage = displayLastPage;
    }
}
