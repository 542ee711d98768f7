/*
 * Stand-in for the Tencent ad SDK's splash listener (com.qq.e.ads.splash.SplashADListener); the SDK is not served by
 * any registry. The callbacks are the ones the app's splash screens implement.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
