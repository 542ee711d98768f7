/*
 * Bookshelf header view: the one-argument constructor inflates the layout, binds views through
 * ButterKnife and runs loadContent. loadContent tries to load a font, picks a random subtitle
 * based on the gender preference, and requests the shelf recommendation list. The texts from that
 * list feed a VerticalTextView that shows each one for 10 s, and a tap on a shown item opens a
 * book detail or a category page depending on the item's type. A tap on the header opens the
 * reading-time page for a logged-in user and the login page otherwise.
 */
package com.evrovan.reader.doggy.ui.view;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.net.model.ReadTimeResult;
import com.evrovan.reader.doggy.net.model.RecommendMsgResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShelfHeaderView extends RelativeLayout {

    private Context mContext;

    @BindView(R.id.shelf_header_des)
    TextView tvReadDes;

    @BindView(R.id.shelf_header_subtitle)
    TextView tvSubTitle;

    @BindView(R.id.shelf_header_hour)
    TextView tvHourUnit;

    @BindView(R.id.shelf_header_minute)
    TextView tvMinuteUnit;

    @BindView(R.id.recommend_title)
    VerticalTextView recommendText;

    @BindView(R.id.shelf_header_minutes)
    TextView tvMinute;

    @BindView(R.id.shelf_header_hey)
    TextView tvHey;

    private Typeface typeface;

    public ShelfHeaderView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_shelf_header, this);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT < 19) {
            findViewById(R.id.main_content_blank).setVisibility(GONE);
        }
        loadContent();
    }

    /**
     * This constructor inflates nothing and never calls loadContent, so when the view is built
     * from XML through it, the bound views stay null and no content loads.
     */
    public ShelfHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ShelfHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


   protected void loadContent() {
        // If the font asset fails to load, the exception is printed and typeface stays null, which
        // initView checks for.
        try {
            typeface = Typeface.createFromAsset(mContext.getAssets(),"font/stheiti.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        setRandomSubtitle();
        getRecommendLit();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT < 19) {
            findViewById(R.id.main_content_blank).setVisibility(GONE);
        }
        if (typeface != null) {
        }
    }

    private void setRandomSubtitle(){
        String[] array;
        // A gender value of 1 selects the girl array, and any other value selects the boy array;
        // an empty array would make nextInt(0) throw IllegalArgumentException.
        if(UserPrefs.getGender() == 1){
            array = getResources().getStringArray(R.array.shelf_header_girl);
        }else{
            array = getResources().getStringArray(R.array.shelf_header_boy);
        }
        int index = new Random().nextInt(array.length);
        tvSubTitle.setText(array[index]);
    }

    /**
     * The request runs on XApi's scheduler and a success is cast to RecommendMsgResult; a failure
     * is only logged, so the ticker stays empty and recommendList stays null.
     */
    private void getRecommendLit() {
        KHostApi.getService().getShelfRecommend()
                .compose(XApi.getFlowableScheduler())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel result) {
                        onRecommendResult((RecommendMsgResult) result);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        Logger.w(error.getMessage());
                    }

                    protected void onRecommendResult(RecommendMsgResult result) {
                        setRecommendList(result);
                    }

                });
    }

    @OnClick(R.id.header_layout)
    void startReadTimeGift() {
        // A logged-in user goes to /app/category with the reading-time URL and a localized title;
        // anyone else is sent to /app/login.
        if(UserManager.getInstance().isLogin()){
            ARouter.getInstance()
                    .build("/app/category")
                    .withString("url", ApiUrls.READING_TIME_URL)
                    .withString("title", getResources().getString(R.string.shelf_header_read_gift))
                    .navigation();
        }else {
            ARouter.getInstance()
                    .build("/app/login")
                    .navigation();
        }
    }

    /**
     * position is VerticalTextView's index taken modulo its list size, so it indexes recommendList
     * directly. Type 0 treats the url as a book key for the detail page, type 1 opens the url as a
     * category, and any other type does nothing beyond the tracked event.
     */
    VerticalTextView.ItemClickListener itemClickListener = new VerticalTextView.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            EventTracker.recordEvent("js_3_3_0");
            RecommendMsgResult.RecommendMsg recommend = recommendList.get(position);
            switch (recommend.getType()) {
                case 0:
                    openDetail(recommend.getUrl());
                    Logger.e(recommend.getUrl());
                    break;
                case 1:
                    Logger.e(recommend.getUrl());
                    openCategory(recommend.getUrl());
                    break;
            }
        }
    };

    /**
     * Null until the first successful response; the item listener is attached only after this list
     * is set, so a click cannot read it while it is still null.
     */
    List<RecommendMsgResult.RecommendMsg> recommendList;
    private void setRecommendList(RecommendMsgResult results) {

        // A null broadcast list would throw in the loop below; an empty list gives the ticker
        // nothing to show.
        recommendList = results.getShelf_broadcast();
            ArrayList<String> myList = new ArrayList<String>();
            for (RecommendMsgResult.RecommendMsg recommendMsg :
                    recommendList) {
                myList.add(recommendMsg.getText());
            }
            recommendText.setTextList(myList);
            // The still time must be set before startCycle, because setTextStillTime creates the
            // handler that startCycle sends its first message to.
            recommendText.setTextStillTime(10000);
            // setAnimTime also installs the view factory that setText needs, and here it is queued
            // on the view's message queue rather than run at once.
            recommendText.post(new Runnable() {
                @Override
                public void run() {
                    recommendText.setAnimTime(600);
                }
            });
            recommendText.startCycle();
            recommendText.setOnItemClickListener(itemClickListener);
    }

    private void getReadTimeWeek() {
        KHostApi.getService().getReadTimeWeek()
                .compose(XApi.getFlowableScheduler())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel result) {
                        onReadTimeResult((ReadTimeResult) result);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        Logger.e(error.getMessage());
                    }

                    protected void onReadTimeResult(ReadTimeResult timeResult) {
                        setReadTime(timeResult);
                    }

                });
    }

    /**
     * The duration is in seconds: for example 3725 s gives 3725/3600 = 1 hour and (3725 % 3600)/60
     * = 125/60 = 2 minutes. Only above 60 s are the hour and minute fields and the description
     * changed; otherwise the layout's defaults stay.
     */
    private void setReadTime(ReadTimeResult result){
        if(EmptyUtils.isNull(result)){
            return;
        }
        long readSeconds = result.getDuration();
        long hours = readSeconds / 3600;
        long minutes = (readSeconds % 3600) / 60;
        if(readSeconds > 60L){
            tvHey.setText(hours + "");
            tvHey.setPadding(0, 0, 0, 0);
            tvHourUnit.setVisibility(VISIBLE);
            tvMinute.setText(minutes + "");
            tvMinute.setVisibility(VISIBLE);
            tvMinuteUnit.setVisibility(VISIBLE);
            tvReadDes.setText("本周阅读");
        }
    }

    private void openCategory(String url) {
        ARouter.getInstance().build("/app/category").withString("url", url).navigation();
    }

    /**
     * The log shows the full detail URL with the app's parameters, but navigation passes only the
     * book key as bkey.
     */
    private void openDetail(String bookId) {
        Logger.e(ApiUrls.DETAIL_URL + "?bkey=" + bookId + SampleApplication.buildUrlParams(true));
        ARouter.getInstance().build("/app/detail").withString("bkey", bookId).navigation();
    }
}
