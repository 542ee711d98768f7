package com.evrovan.reader.doggy.event;

import com.evrovan.booklib.db.dao.Book;

/**
 * Tells the shelf a book was added (action 1, with the book) or that it must reload (action 0).
 */
public class ShelfUpdateEvent {
    public int action;
    public Book book;

    public ShelfUpdateEvent(Book book) {
        this.action = 1;
        this.book = book;
    }
}
