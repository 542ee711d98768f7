package com.evrovan.reader.doggy.model;

/**
 * A hot search word and the book it opens.
 */
public class Hotword {
    private String name;
    private String bkey;

    public String getName() { return name; }
    public String getBkey() { return bkey; }
}
