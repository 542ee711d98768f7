package com.evrovan.toptennews.lifecycle;

import android.content.Intent;

/**
 * Receives an activity's lifecycle (TTNSBaseActivity forwards each callback to its delegate) and
 * tells its view when the window first gets focus.
 */
public class LifecycleHelper {
    private final LifecycleListener listener;
    private boolean ready;

    public LifecycleHelper(LifecycleListener listener) {
        this.listener = listener;
    }

    public void onCreate(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !ready && listener != null) {
            ready = true;
            listener.onReady();
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
