package com.evrovan.reader.doggy.model;

import com.evrovan.booklib.db.dao.Book;

import java.util.List;

/**
 * One place on the shelf: a single book, or a named folder of books; either may be pinned to the top.
 */
public class ShelfBookGroup {
    private Book book;
    private String name;
    private List<Book> group;
    private boolean top;

    public ShelfBookGroup(Book book, boolean top) {
        this.book = book;
        this.top = top;
    }

    public ShelfBookGroup(String name, List<Book> group, boolean top) {
        this.name = name;
        this.group = group;
        this.top = top;
    }

    public boolean isBook() {
        return book != null;
    }

    public boolean isDir() {
        return group != null;
    }

    public Book getBook() {
        return book;
    }

    public List<Book> getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
