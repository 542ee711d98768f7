package com.evrovan.reader.doggy.model;

import com.evrovan.booklib.db.dao.Book;

import java.util.Comparator;

/**
 * Shelf order of books: the most recently read first, then the most recently updated.
 */
public class BookComparator implements Comparator<Book> {
    @Override
    public int compare(Book a, Book b) {
        int byRead = Long.compare(b.getLastReadTime(), a.getLastReadTime());
        return byRead != 0 ? byRead : Long.compare(b.getUpdateTime(), a.getUpdateTime());
    }
}
