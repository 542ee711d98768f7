/*
 * Ordered list of filter rules with two URL lookups, each stopping at the first rule whose include
 * patterns occur in the URL.
 */
package com.evrovan.toptennews.deadlink;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlFilterList {
    public List<FilterRule> rules = new ArrayList<>();

    /**
     * Checks only include patterns. Invalid rules still never match, because matchesInclude
     * returns false for them.
     */
    public boolean matchesUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (FilterRule rule : rules) {
                if (rule != null && rule.matchesInclude(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first matching rule's label, which may itself be null, or an empty string when
     * the URL is empty or nothing matches.
     */
    public String findLabel(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (FilterRule rule : rules) {
                if (rule != null && rule.matchesInclude(url)) {
                    return rule.label;
                }
            }
        }
        return "";
    }
}
