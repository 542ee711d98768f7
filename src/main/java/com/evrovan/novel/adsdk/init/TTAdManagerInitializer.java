package com.evrovan.novel.adsdk.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands the reader's ad views the Pangle ad manager, from which each view creates its ad loader.
 */
public final class TTAdManagerInitializer {

    private TTAdManagerInitializer() {
    }

    public static TTAdManager getInstance(Context context) {
        return TTAdSdk.getAdManager();
    }
}
