/*
 * Holds the single shared UrlFilterList that DeadLinkReporter consults; the list starts with no
 * rules.
 */
package com.evrovan.toptennews.deadlink;

public class FilterManager {
    public static UrlFilterList filterList = new UrlFilterList();

    public static UrlFilterList getFilterList() {
        return filterList;
    }
}
