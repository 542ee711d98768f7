/*
 * Stand-in for the Tencent ad SDK's splash ad (com.qq.e.ads.splash.SplashAD); the SDK is not served by any registry
 * and no ad service is rebuilt. Like the real ad it starts when it is made: on the main thread, after the caller's
 * code has run, it reports through the app's listener that it was shown and then dismissed.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener listener) {
        this(activity, adContainer, null, appId, posId, listener, 0);
    }

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
    }
}
