/*
 * Delivers a list of selected keywords together with a text and an extra string.
 */
package com.evrovan.toptennews.base.listener;

import java.util.List;

public interface KeywordCallback {
    void onKeywordsSelected(List<String> keywords, String text, String extra);
}
