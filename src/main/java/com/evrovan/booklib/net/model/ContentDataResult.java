package com.evrovan.booklib.net.model;

import java.util.List;

/**
 * Result of a chapter download: the book, the status, and the md5 keys of the chapters saved.
 */
public class ContentDataResult {

    private String bookId;
    private LinkStatus status;
    private List<String> contentList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public LinkStatus getStatus() {
        return status;
    }

    public void setStatus(LinkStatus status) {
        this.status = status;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }
}
