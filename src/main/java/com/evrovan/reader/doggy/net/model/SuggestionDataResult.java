package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * Suggestions for a search query.
 */
public class SuggestionDataResult extends BaseModel {
    private String searchquery;
    private String[] suggestion;

    public String getSearchquery() { return searchquery; }
    public String[] getSuggestion() { return suggestion; }
}
