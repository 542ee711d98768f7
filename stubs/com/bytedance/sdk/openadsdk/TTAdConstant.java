/*
 * Stand-in for the Pangle ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant); the Pangle ad SDK is not served by any registry.
 * The interaction types of an ad: a landing page in the browser, or an app download.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int INTERACTION_TYPE_BROWSER = 3;

    int INTERACTION_TYPE_DOWNLOAD = 4;
}
