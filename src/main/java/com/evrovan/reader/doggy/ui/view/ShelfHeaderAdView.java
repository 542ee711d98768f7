/*
 * A shelf header that shows a background image chosen by gender and a Tencent native express ad
 * inside a container view. The constructor taking an AdCallback inflates the layout, picks the
 * image from the stored gender and requests one ad. The view is its own ad listener, so loading,
 * rendering and click results arrive in its callback methods. onADLoaded swaps any earlier ad view
 * for the new one and renders it. onRenderSuccess records a show event and, 200 ms later on the
 * main thread, asks the callback to scroll to the top, and destroyAd releases the ad.
 */
package com.evrovan.reader.doggy.ui.view;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions.AdCallback;
import com.evrovan.reader.doggy.prefs.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShelfHeaderAdView extends RelativeLayout implements NativeExpressAD.NativeExpressADListener {
    private Context mContext;
    private ViewGroup container;
    private ImageView headerImage;

    private String TAG = "ShelfHeaderAdView";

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
    /**
     * The ad currently attached to container; it is replaced on each load and nulled by destroyAd.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set only by the Context/AdCallback constructor; the attribute-set constructors leave it and
     * the layout views unset.
     */
    private AdCallback adCallback;

    public ShelfHeaderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfHeaderAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShelfHeaderAdView(Context context, AdCallback adCallback) {
        super(context);
        mContext = context;
        this.adCallback = adCallback;
        LayoutInflater.from(context).inflate(R.layout.view_shelf_header_ad, this);
        container = (ViewGroup) findViewById(R.id.container);
        headerImage = (ImageView) findViewById(R.id.shelf_header_img);
        // A gender value of 1 counts as male; any other value, including an unset one, takes the
        // false branch of updateHeaderImage.
        boolean isBoy = UserPrefs.getGender() == 1;
        updateHeaderImage(isBoy);
        // Below API 19 the blank spacer view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.main_content_blank).setVisibility(GONE);
        }
        // The ad request comes after container is found, because the load callback adds the ad
        // view to it.
        initTencentAD();
    }

    private void initTencentAD(){
        // The width is the MATCH_PARENT constant and the height is 200 dp converted to pixels;
        // getMyADSize passes both to ADSize unchanged.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;// 广告宽度
        int height = DeviceUtils2.dpToPx(200);// 广告高度
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this.getContext(), getMyADSize(width, height), "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID", this);
        // Asks for a single ad, which is why onADLoaded uses only the first element.
        nativeExpressAD.loadAD(1);
    }



    /**
     * true and false each select one of the two shelf_header drawables; it is public, so callers
     * can switch the image after construction.
     */
    public void updateHeaderImage(boolean male) {
        if (male) {
            headerImage.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shelf_header_girl));
        } else {
            headerImage.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shelf_header_boy));
        }
    }

    public ADSize getMyADSize(int width, int height) {
        return new ADSize(width, height);
    }

    /** Destroys the loaded ad view; the shelf calls it when it is destroyed. */
    public void destroyAd() {
        // Removing the view from container before destroying it, then nulling the field, makes
        // repeated calls do nothing.
        if (nativeExpressADView != null) {
            container.removeView(nativeExpressADView);
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Only logs; the container keeps whatever visibility and content it already had.
        Log.i(
                TAG,
                String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                        error.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        Log.i(TAG, "onADLoaded: " + ads.size());
        // The previous ad is destroyed before being replaced, so a reload does not leave an old ad
        // alive.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        // Clears any earlier child so the container holds just the new ad.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Takes the first ad without a size check, relying on the list holding at least the one ad
        // that loadAD(1) requested.
        nativeExpressADView = ads.get(0);
        container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");
        EventTracker.recordEvent("js_BookShelf_AdShow");
        // Waits 200 ms on a new thread, then calls back on the main thread, giving the rendered ad
        // time to lay out before the shelf scrolls to the top.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        adCallback.scrollToTop();
                    }
                });
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked");
        // Records a click event in addition to the log, unlike the other callbacks except render
        // success.
        EventTracker.recordEvent("js_BookShelf_AdClick");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADCloseOverlay");
    }



}
