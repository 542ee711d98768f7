/*
 * Stand-in for the Pangle ad SDK's ad manager (com.bytedance.sdk.openadsdk.TTAdManager); the Pangle ad SDK is not served by any registry and no ad service is
 * rebuilt. Its loaders hand the app's listener, on the main thread, as many plain ads as the slot asks for.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new TTAdNative() {
            @Override
            public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                        for (int i = 0; i < adSlot.getAdCount(); i++) {
                            ads.add(new PlainAd());
                        }
                        listener.onFeedAdLoad(ads);
                    }
                });
            }

            @Override
            public void loadNativeAd(final AdSlot adSlot, final NativeAdListener listener) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TTNativeAd> ads = new ArrayList<TTNativeAd>();
                        for (int i = 0; i < adSlot.getAdCount(); i++) {
                            ads.add(new PlainAd());
                        }
                        listener.onNativeAdLoad(ads);
                    }
                });
            }
        };
    }
}
