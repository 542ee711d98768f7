package com.evrovan.reader.doggy.module.search;

import java.util.List;

/**
 * The suggestions for the current query; null hides them.
 */
public class SuggestionEvent {
    public List<String> list;

    public SuggestionEvent(List<String> list) {
        this.list = list;
    }
}
