/*
 * A single shared page, placed among the reading pages, that shows one ad under a chapter title.
 * getInstance creates the one ADPageView lazily, using double-checked locking on a volatile field.
 * release destroys the current express ad, empties the ad container and clears the field, so the
 * next getInstance builds a new view. Construction picks the portrait or landscape layout from
 * BookConfig, applies the page style colors and fills in the title from the book's open chapter;
 * setData later retitles it from a given Page. Each setCurrent(false) requests a new
 * NativeExpressAD, whose loaded view replaces the container content, and initPangolinAD offers a
 * TTAdNative feed-ad path that fills the same container.
 */
package com.evrovan.booklib.book.page.view.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.novel.adsdk.init.TTAdManagerInitializer;

import java.util.ArrayList;
import java.util.List;

public class ADPageView extends RelativeLayout implements NativeExpressAD.NativeExpressADListener, BookPage {
    private String TAG = ADPageView.class.getSimpleName();


    private Page mPage;

    private TextView mChapterTitleTextView;
    private TextView mNextTextView;
    /**
     * Starts false, so the page intercepts touches until setCurrent(true) is called.
     */
    private boolean isCurrentView;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed view.
     */
    private static volatile ADPageView instance = null;
    private AQuery mAQuery;
    /**
     * The ad_layout group that every ad path fills and that release and the close action empty.
     */
    private ViewGroup container;
    private NativeExpressADView nativeExpressADView;

    /**
     * Private so that instances come only from getInstance.
     */
    private ADPageView(Context context) {
        super(context);
        init();
    }

    private ADPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The Context from the first call builds the view; later calls return that same view and
     * ignore their argument until release clears the instance.
     */
    public static ADPageView getInstance(Context context) {
        if (instance == null) {
            synchronized (ADPageView.class) {
                if (instance == null) {
                    instance = new ADPageView(context);
                }
            }
        }
        return instance;
    }

    /**
     * Tears down in this order: destroy the express view, empty the container, then drop the
     * shared instance, so the next getInstance starts with a freshly inflated page.
     */
    public void release(){
        if(nativeExpressADView!=null){
            Log.i(TAG,"nativeExpressADView!=null");
            nativeExpressADView.destroy();
        }else{
            Log.i(TAG,"nativeExpressADView==null");
        }
        if(container.getChildCount()>0){
            Log.i(TAG,"container.getChildCount()>0");
            container.removeAllViews();
        }else{
            Log.i(TAG,"container.getChildCount()=0");
        }
        ADPageView.instance = null;
    }

    private void init() {

        // The layout is chosen once, here, so a view built in one orientation keeps that layout
        // until release and a new getInstance.
        if (BookConfig.isScreenLandscape()) {
            LayoutInflater.from(getContext()).inflate(R.layout.ad_page_view_landscape, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.ad_page_view, this);
        }
        initView();
        initData();

    }

    private void initView() {
        mChapterTitleTextView = (TextView) findViewById(R.id.next_chapter_name);
        mNextTextView = (TextView) findViewById(R.id.next_chapter);
        PageStyle pageStyle = BookConfig.getPageConfig().getStyle();
        // 背景类型 1 为纯色
        if (pageStyle.getBackType() == 1) {
            this.setBackgroundColor(pageStyle.getBackground());
        } else {
            // Any background type other than 1 treats the same getBackground value as a drawable
            // resource id.
            this.setBackgroundResource(pageStyle.getBackground());
        }
        mChapterTitleTextView.setTextColor(pageStyle.getTitleColor());
        mNextTextView.setTextColor(pageStyle.getTitleColor());
        // Looked up after inflation; release, the load callbacks and the close action all depend
        // on it being set.
        container = (ViewGroup) findViewById(R.id.ad_layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the page is not current, returning true keeps every touch from reaching the ad
        // views; while it is current, RelativeLayout's default applies.
        return isCurrent() ? super.onInterceptTouchEvent(ev) : true;
    }

    private void initData() {
        int currentChapterIndex = BookManager.getInstance().getOpenChapterData().getCurrentChapterIndex();
        try {
            // The title comes from the open chapter's index in the chapter list; any exception
            // from this lookup, such as an index outside the list, leaves the title empty.
            ChapterListDataResult.ChapterInfo chapterInfo = BookManager.getInstance().getChapters().get(currentChapterIndex);
            String chapterInfoName = chapterInfo.name;
            mChapterTitleTextView.setText(chapterInfoName);
        } catch (Exception e) {
            mChapterTitleTextView.setText("");
        }
    }

    /**
     * Needs setData to have set mPage first; it returns an empty string when the chapter lookup
     * throws.
     */
    private String getChapterName(){
        int chapterIndex = mPage.getChapter().getIndex();
        String chapterName = "";
        try {
            ChapterListDataResult.ChapterInfo chapterInfo = BookManager.getInstance().getChapters().get(chapterIndex);
            chapterName = chapterInfo.name;
        } catch (Exception e) {
        }
        return chapterName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isCurrentView) {
        }
        return super.onTouchEvent(event);

    }


    /**
     * Stores the page and immediately retitles the view from that page's chapter index.
     */
    public void setData(Page page) {
        this.mPage = page;
        updateData();
    }

    private void updateData() {
        mChapterTitleTextView.setText(getChapterName());
    }

    @Override
    public void onConfigChange() {

    }

    @Override
    public void onLabelChange(boolean isShow, boolean animate) {

    }

    @Override
    public boolean hasLabel() {
        return false;
    }

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public void setFlag(int flag) {

    }

    @Override
    public void clearFlag(int flag) {

    }

    @Override
    public void log(String msg) {

    }

    @Override
    public Page getData() {
        return null;
    }

    /**
     * Becoming current only logs, while each change to not current starts a new express ad
     * request, so the ad is reloaded every time the page stops being current.
     */
    @Override
    public void setCurrent(boolean isCurrent) {
        isCurrentView = isCurrent;
        if (isCurrent) {
            Log.i(TAG, "setCurrent");
        } else {
            Log.i(TAG, "initTencentAD");
            initTencentAD();
        }
    }

    @Override
    public boolean isCurrent() {
        return isCurrentView;
    }

    /**
     * Creates the AQuery that setAdData needs for the image, then requests one feed ad whose image
     * is sized 320x200 dp in pixels.
     */
    private void initPangolinAD() {
        mAQuery = new AQuery(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_FEED_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DeviceUtils2.dpToPx(320), DeviceUtils2.dpToPx(200))
                .setAdCount(1)
                .build();
        TTAdNative mTTAdNative = TTAdManagerInitializer.getInstance(getContext()).createAdNative(getContext());
        mTTAdNative.loadFeedAd(adSlot , new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list.get(0) != null) {
                    // Inflated without attaching, then added only after the container has been
                    // cleared, so it holds a single ad row.
                    View adLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.native_ad_page, container, false);
                    if (adLayoutView != null) {
                        container.removeAllViews();
                        container.addView(adLayoutView);
                        setAdData(adLayoutView, list.get(0));
                    }
                }
            }
        });
    }


    /**
     * Same binding as the banner's, except that the close icon stays visible; clicks and
     * impressions are recorded under the same event names as the express ad callbacks, so both ad
     * paths feed the same counters.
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
        bindDislikeAction(ad,dislike);
        //广告图片
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView adImageView = adContainer.findViewById(R.id.iv_native_image);
                // AQuery loads the URL into the image view without blocking this call.
                mAQuery.id(adImageView).image(image.getImageUrl());
            }
        }
        switch (ad.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                // The listener is attached only to download-type ads.
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            default:
                break;
        }

        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        List<View> clickViewList = new ArrayList<>();
        // The whole row is clickable, and the empty creative list means no separate view triggers
        // the download or call action.
        clickViewList.add(adContainer);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        ad.registerViewForInteraction((ViewGroup) adContainer, clickViewList, creativeViewList, dislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.e(TAG, "广告" + ad.getTitle() + "被点击");
                    EventTracker.recordEvent("js_read_click_gdt_ad");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.e(TAG, "广告" + ad.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    Log.e(TAG, "广告" + ad.getTitle() + "展示");
                    EventTracker.recordEvent("js_read_show_gdt_ad");
                }
            }
        });
    }

    private void bindDislikeAction(TTNativeAd ad, View dislike) {
        dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing empties the container, which stays blank until another ad loads.
                container.removeAllViews();
            }
        });
    }

    /**
     * Each callback is empty, so download events are ignored.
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
        // Each call builds a new local NativeExpressAD with MATCH_PARENT width and a height of 180
        // dp in pixels and asks for one ad; the result arrives in onADLoaded.
        int adHeight = DeviceUtils2.dpToPx(180);
        ADSize adSize = getMyADSize(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(getContext(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_PAGE_POS_ID", this);
        nativeExpressAD.loadAD(1);
    }

    public ADSize getMyADSize(int width_px, int height_px) {
        return new ADSize(width_px, height_px);
    }


    @Override
    public void onNoAD(AdError adError) {
        // Failure is only logged; any ad already in the container stays.
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        if (nativeExpressADView != null) {
            // The previous express view is destroyed before being replaced, so repeated
            // setCurrent(false) calls leave only one express view alive.
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != VISIBLE) {
            // Makes the container visible again in case it was hidden, so the new ad can be seen.
            container.setVisibility(VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        nativeExpressADView = list.get(0);
        container.addView(nativeExpressADView);
        // Rendering starts after the view is attached; success is recorded in onRenderSuccess.
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Uses the same event name as the feed ad's onAdShow.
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
