/*
 * One dead-link filter rule: include patterns select URLs, and block and exclude patterns judge
 * categories, all by plain substring search. A rule whose mValid is false matches nothing in any
 * of its three checks.
 */
package com.evrovan.toptennews.deadlink;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterRule {
    public String label;
    public List<String> includeList = new ArrayList<>();
    public List<String> excludeList = new ArrayList<>();
    public List<String> blockList = new ArrayList<>();
    public boolean mValid;

    public boolean isValid() {
        return mValid;
    }

    /**
     * True when any non-null pattern is a substring of text. A null list or empty text gives
     * false; example: patterns ["video"] with text "sports video" gives true.
     */
    public static boolean containsAnyPattern(List<String> patterns, String text) {
        if (patterns == null) {
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern != null && text.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesInclude(String url) {
        if (!mValid) {
            return false;
        }
        return containsAnyPattern(includeList, url);
    }

    public boolean matchesBlock(String category) {
        if (!mValid) {
            return false;
        }
        return containsAnyPattern(blockList, category);
    }

    /**
     * A null or empty exclude list accepts every category, so the negated call in DeadLinkReporter
     * never fires and only the block list can trigger a report. Example: excludeList ["科技"] with
     * category "体育" gives false, and that category gets reported.
     */
    public boolean matchesNotExcluded(String category) {
        if (!mValid) {
            return false;
        }
        if (excludeList == null || excludeList.isEmpty()) {
            return true;
        }
        return containsAnyPattern(excludeList, category);
    }
}
