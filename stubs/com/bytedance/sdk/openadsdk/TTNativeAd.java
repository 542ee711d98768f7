/*
 * Stand-in for the Pangle ad SDK's native ad (com.bytedance.sdk.openadsdk.TTNativeAd); the Pangle ad SDK is not served by any registry.
 * The members are the ones the reader's ad views call.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {

    interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    String getTitle();

    String getDescription();

    List<TTImage> getImageList();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener downloadListener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    View dislikeView, AdInteractionListener listener);
}
