/*
 * Stand-in for the Pangle ad SDK's ad image (com.bytedance.sdk.openadsdk.TTImage); the Pangle ad SDK is not served by any registry.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTImage {

    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
