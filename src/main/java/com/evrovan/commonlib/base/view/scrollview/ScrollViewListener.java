/*
 * ObservableScrollView calls this with the new and old offsets after each scroll change.
 */
package com.evrovan.commonlib.base.view.scrollview;

public interface ScrollViewListener {
    void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
