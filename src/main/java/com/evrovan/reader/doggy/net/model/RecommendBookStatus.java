package com.evrovan.reader.doggy.net.model;

import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.commonlib.net.BaseModel;

import java.util.List;

/**
 * A list of recommended books and the page that shows more of them.
 */
public class RecommendBookStatus extends BaseModel {
    private List<BookDataResult.BookInfo> booklist;
    private String url;

    public List<BookDataResult.BookInfo> getBooklist() { return booklist; }
    public String getUrl() { return url; }
}
