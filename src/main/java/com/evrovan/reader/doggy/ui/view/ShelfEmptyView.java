/*
 * Builds the empty-bookshelf panel. The one-argument constructor inflates the layout, binds the
 * views and starts two network requests: one for a ranking banner and one for a recommended-book
 * list. The two Single results are zipped, and the combining function fills the banner images, up
 * to three book covers and titles, and the tap handlers from them. It returns whether both parts
 * had data. A SingleObserver stores that Boolean in loaded and treats any error as false. Taps
 * open CategoryActivity for the ranking or free-zone URL, or open the reader route with the book
 * serialized as JSON, each recording a tracking event first.
 */
package com.evrovan.reader.doggy.ui.view;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.net.model.EmptyRank;
import com.evrovan.reader.doggy.net.model.RecommendBookStatus;
import com.evrovan.reader.doggy.ui.activity.CategoryActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 *  书架空态
 */

public class ShelfEmptyView extends RelativeLayout {

    /**
     * The left, middle and right slots show bookList entries 0, 1 and 2; a slot keeps its layout
     * defaults when the list is shorter.
     */
    @BindView(R.id.iv_empty_recommend_left)
    ImageView ivLeft;
    @BindView(R.id.tv_empty_recommend_left)
    TextView tvLeft;

    @BindView(R.id.iv_empty_recommend_middle)
    ImageView ivMiddle;
    @BindView(R.id.tv_empty_recommend_middle)
    TextView tvMiddle;

    @BindView(R.id.iv_empty_recommend_right)
    ImageView ivRight;
    @BindView(R.id.tv_empty_recommend_right)
    TextView tvRight;

    @BindView(R.id.rl_empty_bottom)
    RelativeLayout rlBottom;

    /**
     * These show the first two entries of rankingImgList; further entries are ignored.
     */
    @BindView(R.id.iv_empty_rank_left)
    ImageView ivRankLeft;
    @BindView(R.id.iv_empty_rank_right)
    ImageView ivRankRight;
    @BindView(R.id.rl_empty_top)
    RelativeLayout rlEmptyTop;

    @BindView(R.id.tv_empty_recommend_title)
    TextView tvRecommendTitle;

    @BindView(R.id.tv_empty_more)
    TextView tvEmptyMore;

    /**
     * Set inside the zip function and read later by the top panel's touch listener, so a tap uses
     * whatever the last response stored.
     */
    String rankingUrl;

    String recommendUrl;
    String rankingTitle;
    List<String> rankingImgList;

    /**
     * Kept as a field because the cover click listeners index into it when clicked instead of
     * capturing the book when bound.
     */
    List<BookDataResult.BookInfo> bookList;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, shared by both panel touch listeners; each
     * ACTION_UP measures its movement against them.
     */
    float touchDownX = 0.0f;
    float touchDownY = 0.0f;

    private boolean loaded = false;//是否加载完成失败，默认是失败

    /**
     * Only this constructor inflates the layout, binds views and requests data; the attribute-set
     * constructors below do none of this, so their bound fields stay null.
     */
    public ShelfEmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_shelf_empty, this);
        // Binding has to come before initView because the zip function writes straight into the
        // bound views.
        ButterKnife.bind(this);
        initView();
    }

    public ShelfEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initView() {
        //分别拉取空态的数据和推荐位的数据
        Single<EmptyRank> rankObservable = KHostApi.getService().getShelfFreeDiscount("original")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Single<RecommendBookStatus> recommendObservable = KHostApi.getService().getShelfEmptyRecommend("original")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both sources run on the io scheduler and deliver on the main thread, so this combiner
        // runs on the main thread and may touch views. If either request fails, the combiner is
        // skipped and onError records false, leaving the panel as inflated.
        Single.zip(rankObservable, recommendObservable, new BiFunction<EmptyRank, RecommendBookStatus, Boolean>() {
            @Override
            public Boolean apply(EmptyRank emptyRank, RecommendBookStatus recommendBookStatus) throws Exception {
                // A null from either side stops before any view is filled.
                if (recommendBookStatus == null || emptyRank == null) {
                    return false;
                }
                rankingImgList = emptyRank.getRankingImgList();
                rankingUrl = emptyRank.getRankingUrl();
                rankingTitle = emptyRank.getRankingTitle();
                // The size checks let a short list load only what it has; for example, one URL
                // fills ivRankLeft and leaves ivRankRight unset.
                if (rankingImgList.size() > 0) {
                    ImageLoader2.with(getContext())
                            .loadImage(rankingImgList.get(0), ivRankLeft, R.color.transparent);
                }
                if (rankingImgList.size() > 1) {
                    ImageLoader2.with(getContext())
                            .loadImage(rankingImgList.get(1), ivRankRight, R.color.transparent);
                }
                // The top panel gets a tap action only when a ranking URL is present; otherwise
                // touching it does nothing.
                if (!TextUtils.isEmpty(rankingUrl) && !TextUtils.isEmpty(rankingUrl)) {
                    rlEmptyTop.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Every event returns true, so the panel consumes the whole gesture,
                            // and a tap is judged from the DOWN and UP positions rather than by a
                            // click listener.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownX = event.getRawX();
                                    touchDownY = event.getRawY();
                                    break;


                                case MotionEvent.ACTION_UP:
                                    float touchUpX = event.getRawX();
                                    float touchUpY = event.getRawY();

                                    float deltaX = touchUpX - touchDownX;
                                    float deltaY = touchUpY - touchDownY;

                                    // This counts as a tap only if the finger moved less than 10
                                    // dp on both axes. Where 10 dp is 30 px, a 25 px drift still
                                    // opens the page but a 40 px drag does not.
                                    if (Math.abs(deltaX) < DeviceUtils2.dpToPx(10) && Math.abs(deltaY) < DeviceUtils2.dpToPx(10)) {
                                        openRankingPage(rankingUrl, rankingTitle);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                }
                // 免费专区推荐列表
                bookList = recommendBookStatus.getBooklist();
                recommendUrl = recommendBookStatus.getUrl();
                // An empty book list hides the bottom section and returns false, even though the
                // ranking banner above may already be filled.
                if (CollectionUtils.isCollectionEmpty(bookList)) {//空数据
                    rlBottom.setVisibility(GONE);
                    return false;
                }
                // Each slot is filled only if the list reaches its index; a two-book list fills
                // left and middle and leaves right untouched.
                if (bookList.size() > 0) {
                    BookDataResult.BookInfo book = bookList.get(0);
                    tvLeft.setText(book.name);
                    ImageLoader2.with(getContext())
                            .loadImage(bookList.get(0).cover, ivLeft, R.color.transparent);
                    ivLeft.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // bookList is read when the click happens, so the book opened is
                            // whatever the field holds at that moment.
                            openBookReader(bookList.get(0));
                        }
                    });
                }
                if (bookList.size() > 1) {
                    BookDataResult.BookInfo book = bookList.get(1);
                    tvMiddle.setText(book.name);
                    ImageLoader2.with(getContext())
                            .loadImage(bookList.get(1).cover, ivMiddle, R.color.transparent);
                    ivMiddle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBookReader(bookList.get(1));
                        }
                    });
                }
                if (bookList.size() > 2) {
                    BookDataResult.BookInfo book = bookList.get(2);
                    tvRight.setText(book.name);
                    ImageLoader2.with(getContext())
                            .loadImage(bookList.get(2).cover, ivRight, R.color.transparent);
                    ivRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBookReader(bookList.get(2));
                        }
                    });
                }
                // 跳转到url
                if (!TextUtils.isEmpty(recommendUrl)) {
                    // This uses the same 10 dp tap test as the top panel and the same shared
                    // touch-down fields, so each UP is compared with the most recent DOWN on
                    // either panel.
                    rlBottom.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownX = event.getRawX();
                                    touchDownY = event.getRawY();
                                    break;


                                case MotionEvent.ACTION_UP:
                                    float touchUpX = event.getRawX();
                                    float touchUpY = event.getRawY();

                                    float deltaX = touchUpX - touchDownX;
                                    float deltaY = touchUpY - touchDownY;

                                    if (Math.abs(deltaX) < DeviceUtils2.dpToPx(10) && Math.abs(deltaY) < DeviceUtils2.dpToPx(10)) {

                                        // The page title is fixed text here, not a value from the
                                        // response.
                                        openFreeZonePage(recommendUrl, "免费专区");
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                }
                // Reached only when both responses were non-null and the book list had at least
                // one entry.
                return true;
            }
        }).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                // Passes on the combiner's verdict, which is false for null responses or an empty
                // book list.
                setLoaded(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                // Request failures and exceptions thrown inside the combiner both end here.
                setLoaded(false);
            }

            private void setLoaded(Boolean loaded) {
                ShelfEmptyView.this.loaded = loaded;
            }
        });
    }

    /**
     * This and openFreeZonePage both start CategoryActivity with "url" and "title" extras and
     * differ only in the tracking event recorded beforehand.
     */
    private void openRankingPage(String url, String title) {
        EventTracker.recordEvent("js_3_8_1");
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }

    private void openFreeZonePage(String url, String title) {
        EventTracker.recordEvent("js_3_8_3");
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }

    /**
     * Converts the network record to the database Book type and serializes it with Gson. It passes
     * the JSON as the "book" string on the "/reader/open" route, so the receiver must parse that
     * same Book shape.
     */
    private void openBookReader(BookDataResult.BookInfo book) {
        EventTracker.recordEvent("js_3_8_2");
        Book book1 = BookHelper.bookInfo2BookDb(book);
        String bookJson = new Gson().toJson(book1);
        ARouter.getInstance().build("/reader/open")
                .withString("book", bookJson)
                .navigation();
    }

}
