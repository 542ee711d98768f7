/*
 * Shows one native banner ad inside the ad_layout frame of the inflated ad_banner_view layout.
 * Construction inflates the layout, builds a banner AdSlot and immediately requests one ad through
 * TTAdNative. chapterChanged repeats that request with the same slot. When an ad arrives, a
 * native_ad_menu row replaces whatever the frame held, and setAdData fills in its text and image
 * and registers it so clicks and impressions are recorded with EventTracker. A second path,
 * through NativeExpressAD (initTencentAD, refreshAd and the listener callbacks), puts a rendered
 * express view into the same frame and destroys the previous one first.
 */
package com.evrovan.booklib.book.page.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.evrovan.booklib.R;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.novel.adsdk.init.TTAdManagerInitializer;

import java.util.ArrayList;
import java.util.List;

public class ADBannerView extends RelativeLayout implements NativeExpressAD.NativeExpressADListener {
    /**
     * Frame that holds at most one ad view, because every load path and the close action clear it
     * before adding anything.
     */
    private FrameLayout mADLayout;
    private AQuery mAQuery;
    private TTAdNative mTTAdNative;
    /**
     * Built once in initPangolinAD and reused by every loadAd call, so each chapter change asks
     * for the same banner slot.
     */
    private AdSlot adSlot;
    private NativeExpressAD nativeExpressAD;
    /**
     * The express view currently shown, kept so that onADLoaded can destroy it before putting a
     * new one in its place.
     */
    private NativeExpressADView nativeExpressADView;
    private String TAG = "ReaderMenuView";

    public ADBannerView(Context context) {
        super(context);
        init();
    }


    public ADBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflation must come first, because initView looks up ad_layout among the views inflated
        // here.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_banner_view, this);
        initView();
    }

    private void initView() {
        mADLayout = (FrameLayout) findViewById(R.id.ad_layout);
        // initPangolinAD must run before loadAd, because loadAd reads the mTTAdNative and adSlot
        // fields it sets.
        initPangolinAD();
        loadAd();
    }

    public void chapterChanged(boolean next){
        // The direction flag is ignored; moving either way requests a fresh ad, which replaces the
        // current one only when it arrives.
        loadAd();
    }

    private void initPangolinAD() {
        mAQuery = new AQuery(this);
        mTTAdNative = TTAdManagerInitializer.getInstance(getContext()).createAdNative(getContext());
        // Requests one banner ad whose image is sized 360x60 dp, converted to pixels for the
        // current screen; with one ad requested, only the first list entry is used.
        adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceUtils2.dpToPx(360), DeviceUtils2.dpToPx(60))
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setAdCount(1)
                .build();
    }

    private void loadAd() {
        mTTAdNative.loadNativeAd(adSlot , new TTAdNative.NativeAdListener() {
            // A failed load changes nothing, so an ad already in the frame stays visible.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list.get(0) != null) {
                    // Inflated without attaching, so the frame's layout params apply but the row
                    // is added only after the frame has been cleared.
                    View adLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_menu, mADLayout, false);
                    if (adLayoutView != null) {
                        mADLayout.removeAllViews();
                        mADLayout.addView(adLayoutView);
                        setAdData(adLayoutView,list.get(0));
                    }
                }
            }
        });
    }

    /**
     * Binds one loaded ad to the inflated row: title and description text, the first valid image
     * loaded by AQuery, a download listener for download-type ads, and click and impression
     * tracking through registerViewForInteraction.
     */
    private void setAdData(View adContainer, TTNativeAd ad) {
        //标题
        TextView titleView = adContainer.findViewById(R.id.tv_native_ad_title);
        titleView.setText(ad.getTitle());
        //描述
        TextView adDescView = adContainer.findViewById(R.id.tv_native_ad_desc);
        adDescView.setText(ad.getDescription());
        //关闭按钮
        ImageView dislike = adContainer.findViewById(R.id.img_native_dislike);
        // The close icon is hidden in the banner, although its click handler is still bound and it
        // is passed to the SDK as the dislike view.
        dislike.setVisibility(GONE);
        bindDislikeAction(ad,dislike);
        //广告图片
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            // Only the first image is used, and only when the SDK reports it valid; otherwise the
            // image view keeps whatever the layout gives it.
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                mAQuery.id(adContainer.findViewById(R.id.iv_native_image)).image(image.getImageUrl());
            }
        }
        //下载监听
        switch (ad.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                // Only ads whose interaction type is download get the listener; every other type
                // takes the empty default branch.
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            default:
                break;
        }

        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        List<View> clickViewList = new ArrayList<>();
        // The whole row is clickable, and the creative list stays empty, so no view is registered
        // separately for the download or call action.
        clickViewList.add(adContainer);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        ad.registerViewForInteraction((ViewGroup) adContainer, clickViewList, creativeViewList, dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    EventTracker.recordEvent("click_csj_banner_ad");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    EventTracker.recordEvent("show_csj_banner_ad");
                }
            }
        });
    }

    /**
     * Tapping the close view empties the frame, which stays blank until the next successful load
     * adds a new row.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislike) {
        dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mADLayout!=null){
                    mADLayout.removeAllViews();
                }
            }
        });
    }

    /**
     * Registered only for download-type ads; each callback has an empty body, so download progress
     * does not change the view.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    };

    private void initTencentAD() {
        int adHeight = DeviceUtils2.dpToPx(60);
        ADSize adSize = getMyADSize(ViewGroup.LayoutParams.MATCH_PARENT,adHeight);
        // Width MATCH_PARENT is passed as the ad width, with a height of 60 dp in pixels;
        // loadAD(1) asks for one ad, and results come back through this class's listener methods.
        nativeExpressAD = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        nativeExpressAD.loadAD(1);
    }

    private void refreshAd() {
        // Does nothing until initTencentAD has created nativeExpressAD.
        if (nativeExpressAD != null) {
            nativeExpressAD.loadAD(1);
        }
    }

    public ADSize getMyADSize(int width_px, int height_px){
        return new ADSize(width_px, height_px);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failure is only logged; the frame keeps its current content.
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        if (nativeExpressADView != null) {
            // The previous express view is destroyed before it is replaced, so only one stays
            // alive.
            nativeExpressADView.destroy();
        }
        if (mADLayout.getVisibility() != VISIBLE) {
            mADLayout.setVisibility(VISIBLE);
        }
        if (mADLayout.getChildCount() > 0) {
            mADLayout.removeAllViews();
        }

        nativeExpressADView = list.get(0);
        mADLayout.addView(nativeExpressADView);
        // Rendering starts after the view is attached; onRenderSuccess then records the show
        // event.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        EventTracker.recordEvent("js_read_show_gdt_ad");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        EventTracker.recordEvent("js_read_click_gdt_ad");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
}
