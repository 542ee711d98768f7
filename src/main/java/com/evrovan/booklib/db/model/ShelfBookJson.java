package com.evrovan.booklib.db.model;

/**
 * One entry of the shelf file (shelf.c): a book on the shelf and the group it is in.
 */
public class ShelfBookJson {
    public String bookId;
    public String group;
}
