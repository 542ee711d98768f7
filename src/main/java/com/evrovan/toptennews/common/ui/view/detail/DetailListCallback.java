/*
 * Forwards list view flings and scroll reports to the shared DetailScrollView, and drops flings
 * while flingDisabled is set.
 */
package com.evrovan.toptennews.common.ui.view.detail;

final class DetailListCallback implements DetailScrollCallback<DetailListView> {

    private DetailScrollView scrollView;

    DetailListCallback(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * List flings pass their velocity through unscaled, unlike the web view callback's 0.6 factor.
     */
    @Override
    public void fling(int velocity) {
        if (!scrollView.flingDisabled) {
            scrollView.startFling(velocity);
        }
    }

    @Override
    public void onDetailScroll(DetailListView view, int scrollDeltaY, boolean isTrackBeingDragged, int scrollY, int bottomExtent) {
        scrollView.onDetailScroll(view, scrollDeltaY, isTrackBeingDragged, scrollY, bottomExtent);
    }
}
