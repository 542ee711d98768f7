/*
 * Shows the screen that follows a cleanup: it displays the cleaned size passed in the intent,
 * fills one list from two network requests, and loads one native express ad into a container. The
 * onCreate order matters: initData sets size before initView reads it, and initView creates the
 * adapter before the load calls, whose callbacks use it. Both request callbacks change the shared
 * dataList only inside runnables posted to recyclerView, then refresh the adapter. The recommend
 * feed is inserted at index 0 and promotion items are appended, so the feed leads the list
 * whichever response comes back first. The back image and the system back key both select page
 * index 0 and return to MainActivity.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.PromotionListInfo;
import app.search.sogou.sgappsearch.model.RecommendFeedListInfo;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.clean.adapter.PromotionAdapter;
import app.search.sogou.sgappsearch.module.clean.adapter.RecommendFeedAdapter;
import app.search.sogou.sgappsearch.module.main.MainActivity;

import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and deep-clean views, and as the listener for the
 * ad's load, render and interaction callbacks.
 */
public class PromotionActivity extends BaseActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private ImageView backImage;
    private TextView deepCleanText;
    private TextView cleanedSizeText;
    private TextView optimizeContentText;
    private TextView cleanText1;
    private TextView cleanText2;
    private TextView memoryText;
    private RecyclerView recyclerView;

    private FrameLayout adContainer;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    private MultiTypeAdapter adapter;
    /**
     * Holds PromotionItem objects and at most one RecommendFeedListInfo, the two types registered
     * on the adapter, and is given to the adapter in initView.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Cleaned size shown in the header; 0 switches the header to a fixed message with the size
     * labels hidden.
     */
    private int size;

    /**
     * Stores the value under the "size" key, which initData reads back.
     */
    public static void start(Context context, int data) {
        Intent intent = new Intent();
        intent.setClass(context, PromotionActivity.class);
        intent.putExtra("size", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initData();
        initView();
        loadPromotionList();
        loadRecommendFeed();
        loadAd();

        EventLogger.logSettingChange(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The random default applies only when the extra is absent: nextInt(100) gives 0 to 99, so
        // the shown size falls between 200 and 299. An explicit 0 is kept and selects the zero
        // branch in initView.
        size = intent.getIntExtra("size", new Random().nextInt(100) + 200);
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.promotion_back_img);
        deepCleanText = (TextView) findViewById(R.id.deep_clean_tv);
        cleanedSizeText = (TextView) findViewById(R.id.cleaned_size_tv);
        cleanText1 = (TextView) findViewById(R.id.clean_text_1);
        cleanText2 = (TextView) findViewById(R.id.clean_text_2);
        memoryText = (TextView) findViewById(R.id.memory_tv);
        optimizeContentText = (TextView) findViewById(R.id.optimize_content_tv);
        adContainer = (FrameLayout) findViewById(R.id.promotion_ad_container);
        recyclerView = (RecyclerView) findViewById(R.id.promotion_rlv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.promotion_item_divider));
        // With nothing cleaned, the number view shows text in a larger size, and both clean texts
        // and the memory view are hidden; otherwise the number is shown and only cleanText2 is
        // made visible.
        if (0 == size) {
            cleanedSizeText.setText("已是最优状态");
            cleanedSizeText.setTextSize(24f);
            cleanText1.setVisibility(View.GONE);
            cleanText2.setVisibility(View.GONE);
            memoryText.setVisibility(View.GONE);
        } else {
            cleanedSizeText.setText(String.valueOf(size));
            cleanText2.setVisibility(View.VISIBLE);
        }
        // Fills the string resource with two random numbers: nextInt(10)+10 gives 10 to 19, and
        // nextInt(20)+10 gives 10 to 29.
        optimizeContentText.setText(getString(R.string.optimise_text, new Random().nextInt(10) + 10, new Random().nextInt(20) + 10));
        backImage.setOnClickListener(this);
        deepCleanText.setOnClickListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(PromotionListInfo.PromotionItem.class, new PromotionAdapter());
        adapter.register(RecommendFeedListInfo.class, new RecommendFeedAdapter());
        recyclerView.setAdapter(adapter);
        // The adapter gets dataList itself, so the load callbacks only change dataList and call
        // notifyDataSetChanged.
        adapter.setItems(dataList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadAd() {
        // Asks for an ad that spans the full width and sizes its height to its content, with this
        // activity receiving every callback.
        nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_APP_ID", "YOUR_POS_ID", this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Requests one ad; onADLoaded reads only the first entry of the result.
        nativeExpressAD.loadAD(1);
    }

    private void loadPromotionList() {
        PromotionRequest promotionRequest = new PromotionRequest();
        promotionRequest.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Parses the whole JSON response into PromotionListInfo through Gson.
                    final PromotionListInfo promotionListInfo = gson.fromJson(response.toString(), PromotionListInfo.class);
                    // An empty promotion list adds nothing, so no refresh happens and the list
                    // keeps only what it already holds.
                    if (promotionListInfo != null && !FormatUtils.isEmpty(promotionListInfo.list) && recyclerView != null) {
                        // Posting moves the list change and the refresh onto the view's thread, so
                        // the two request callbacks never change dataList at the same time.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                dataList.addAll(promotionListInfo.list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestError(int code, String msg) {
                Logger.e("", "");
            }
        });
        promotionRequest.connect();
    }

    private void loadRecommendFeed() {
        RecommendRequest recommendRequest = new RecommendRequest();
        recommendRequest.setCallback(new BaseRequest.RequestCallback() {
            @Override
            @SuppressLint("LoggerDetector")
            public void onRequestResponse(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    final RecommendFeedListInfo recommendFeedListInfo = gson.fromJson(response.toString(), RecommendFeedListInfo.class);
                    if (recommendFeedListInfo != null && recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Index 0 keeps the feed above any promotion items already
                                // appended. Unlike the promotion path, its contents are not
                                // checked for emptiness.
                                dataList.add(0, recommendFeedListInfo);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestError(int code, String msg) {
                Logger.e("", "");
            }
        });
        recommendRequest.connect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotion_back_img:
                // Selects page index 0 before MainActivity starts, then finishes this screen so it
                // does not stay in the back stack.
                AppConfig.getInstance().setCurrentPageIndex(0);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.deep_clean_tv:
                // Opens ManagerActivity without finishing, so returning from it comes back here.
                ManagerActivity.start(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the back image path, so both exits land on the same main page.
        AppConfig.getInstance().setCurrentPageIndex(0);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an ad view that onADLoaded has stored is destroyed here; nothing needs releasing if
        // no ad arrived.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Hides the ad area when no ad is served, and records an analytics event.
        adContainer.setVisibility(View.GONE);
        MobclickAgent.onEvent(this,"2101");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys any ad view from an earlier load before the field is replaced, so the old view
        // is not left undestroyed.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        nativeExpressADView = adList.get(0);

        // Rendering starts before the view is attached; its outcome arrives in onRenderSuccess or
        // onRenderFail.
        nativeExpressADView.render();

        // Clears earlier children so the container holds only the newest ad view.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        adContainer.addView(nativeExpressADView);
        MobclickAgent.onEvent(this,"2100");
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // A failed render hides the whole ad area instead of leaving empty space.
        adContainer.setVisibility(View.GONE);
        MobclickAgent.onEvent(this,"2102");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // Each remaining ad callback reports its own analytics event code through MobclickAgent.
        MobclickAgent.onEvent(this,"2103");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2104");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2105");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2106");
        // A closed ad also hides the container, while the ad view stays held until onDestroy.
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2107");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2108");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        MobclickAgent.onEvent(this,"2109");
    }
}
