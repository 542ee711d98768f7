package com.evrovan.toptennews.ultrapull.ptr;

import android.view.View;

/** Decides whether a pull may start a refresh, and starts it. */
public interface PtrHandler {
    boolean canStartRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
