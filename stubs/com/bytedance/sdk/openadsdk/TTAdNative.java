/*
 * Stand-in for the Pangle ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative); the Pangle ad SDK is not served by any registry.
 * TTAdManager.createAdNative makes one.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    interface FeedAdListener {

        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    interface NativeAdListener {

        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    void loadFeedAd(AdSlot adSlot, FeedAdListener listener);

    void loadNativeAd(AdSlot adSlot, NativeAdListener listener);
}
