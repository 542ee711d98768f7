/*
 * Part of the stand-in for the Pangle ad SDK (the Pangle ad SDK is not served by any registry): the plain ad its loaders hand out. Titled "广告" (ad), with no
 * image, it opens no page and downloads nothing; the views the app registers report their clicks, and the ad
 * reports that it was shown once they are registered.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

final class PlainAd implements TTFeedAd {

    @Override
    public String getTitle() {
        return "广告";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        // a browser-type ad downloads nothing, so the listener is never called
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(clicked, PlainAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdCreativeClick(clicked, PlainAd.this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(PlainAd.this);
            }
        });
    }
}
