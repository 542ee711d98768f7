/*
 * Stand-in for the Pangle ad SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd); the Pangle ad SDK is not served by any registry.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
