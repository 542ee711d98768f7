package com.evrovan.toptennews.ultrapull.tracker;

import android.widget.AbsListView;

/**
 * Follows a list's scrolling: the offset is how many items the first visible item moved by since
 * the previous update (positive when scrolling down the list).
 */
public class ScrollTracker {
    private int lastFirst = -1;
    private int offset;

    public void update(AbsListView list, int firstVisibleItem) {
        offset = lastFirst < 0 ? 0 : firstVisibleItem - lastFirst;
        lastFirst = firstVisibleItem;
    }

    public int getOffset() {
        return offset;
    }
}
