package com.evrovan.toptennews.ultrapull.ptr;

import com.evrovan.toptennews.ultrapull.ptr.indicator.PtrIndicator;

/** Follows the states and the position of a PtrFrameLayout's header. */
public interface PtrUIHandler {
    /** The header is back at the top and the refresh is over. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    /** The header has gone out of sight. */
    void onUIHeaderHide();
}
