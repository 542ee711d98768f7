package com.evrovan.toptennews.lifecycle;

/** A view that a LifecycleHelper drives along with its activity. */
public interface LifecycleListener {
    /** The activity's window has focus for the first time: the view may start its work. */
    void onReady();

    boolean isMiniMode();

    void setViewVisible(boolean visible);
}
