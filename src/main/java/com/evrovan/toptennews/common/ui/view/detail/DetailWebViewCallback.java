/*
 * Forwards web view flings and scroll reports to the shared DetailScrollView, slowing flings down
 * and dropping them while flingDisabled is set.
 */
package com.evrovan.toptennews.common.ui.view.detail;

final class DetailWebViewCallback  implements DetailScrollCallback<DetailWebView> {

    private DetailScrollView scrollView;

    DetailWebViewCallback(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void fling(int velocity) {
        // Velocity is cut to 60 percent and truncated toward zero, so 5000 becomes 3000.
        if (!scrollView.flingDisabled) {
            scrollView.startFling((int) (((float) velocity) * 0.6f));
        }
    }

    @Override
    public void onDetailScroll(DetailWebView view, int scrollDeltaY, boolean isTrackBeingDragged, int scrollY, int bottomExtent) {
        scrollView.onDetailScroll(view, scrollDeltaY, isTrackBeingDragged, scrollY, bottomExtent);
    }
}
