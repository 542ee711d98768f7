/*
 * Book detail screen implementing DetailContract.View: a title bar, a web view that shows the
 * detail page, and native read, add and buy buttons that forward to the presenter passed to
 * setPresenter. The loading overlay hides only once the page has finished loading and the
 * presenter has reported a successful HTTP response. Scrolling past the banner switches the title
 * bar from transparent to opaque and changes the status-bar mode and share icon. The presenter
 * must be set before any button or share click, and the context must be an Activity for finishing
 * and for scroll handling.
 */
package com.evrovan.reader.doggy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.view.DoggyWebView;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.book.view.OpenBookAnimationActivity;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.contract.DetailContract;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class StoreBookDetailView extends RelativeLayout implements DetailContract.View {
    /**
     * Banner height in dp, converted to pixels in the scroll listener; it stays 0 until
     * setBannerHeight is called, so any scroll past the title bar's height turns the bar opaque.
     */
    private int bannerHeight;
    private Context mContext;
    private TitleBar titleBar;
    private WebViewLayout webViewLayout;
    private LinearLayout nativeButtonLayout, loadingView;
    private TextView addButton, buyButton, readButton;
    /**
     * Set by onPageFinished; together with responseReceived it decides whether the loading overlay
     * shows.
     */
    public boolean pageLoaded = false;
    private boolean responseReceived = false;
    private DetailContract.Presenter presenter;

    public StoreBookDetailView(Context context) {
        this(context, null);
    }

    public StoreBookDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init inflates first, because the title bar, web view and
     * buttons are looked up in the inflated layout.
     */
    public StoreBookDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.view_store_book_detail, this);

        initTitleBar();
        initWebView();
        initButtons();
    }

    /**
     * Both flags must be true to hide the overlay, so a later failed response (isSuccess false)
     * brings the overlay back even after the page has loaded.
     */
    public void updateLoadingVisibility() {
        if(responseReceived && pageLoaded) {
            loadingView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setHttpResponseResult(boolean isSuccess) {
        responseReceived = isSuccess;
        updateLoadingVisibility();
    }

    private void initWebView() {
        webViewLayout = findViewById(R.id.book_detail_webview);
        webViewLayout.setScrollListener(new DoggyWebView.ScrollListener() {
            @Override
            public void onScrolled(int x, int y, int oldx, int oldy) {
                int height = titleBar.getHeight();
                // The threshold is the banner height in pixels minus the title bar's height: if
                // dpToPx(200) gives 600 px and the bar is 150 px tall, y = 451 turns the bar
                // opaque and y = 450 keeps it transparent.
                if (y > DeviceUtils2.dpToPx(bannerHeight) - titleBar.getHeight()) {
                    titleBar.setTransParent(false);
                    ScreenUtils.setDarkMode((Activity) mContext);
                    titleBar.setRightDrawableResId(R.drawable.share_dark);
                } else {
                    titleBar.setTransParent(true);
                    ScreenUtils.setLightMode((Activity) mContext);
                    titleBar.setRightDrawableResId(R.drawable.share_white);
                }
            }
        });

        webViewLayout.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs page script that passes the offsetHeight of the element with id img_height
                // to the page's sogoureader object through getHeight.
                webView.loadUrl("javascript:window.sogoureader.getHeight(document.getElementById('img_height').offsetHeight);");
                pageLoaded = true;
                updateLoadingVisibility();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    private void initTitleBar() {
        loadingView = findViewById(R.id.loading_view_detail);
        titleBar = findViewById(R.id.detail_title_bar);
        titleBar.setBackgroundResource(R.color.transparent);

        titleBar.setTitleVisible(GONE);
        // The back and share handlers wrap this view, and the share button starts hidden.
        titleBar.setLeftListener(BackClickListener.create(this));
        titleBar.setRightListener(ShareClickListener.create(this));
        titleBar.setRightBtnVisiable(false);
    }

    final void closeView() {
        finish();
    }

    final void share(){
        presenter.share();
        EventTracker.recordEvent("js_11_1_3");
    }


    private void initButtons() {
        nativeButtonLayout = findViewById(R.id.native_button_layout);
        buyButton = findViewById(R.id.book_buy);
        readButton = findViewById(R.id.book_read);
        // throttleFirst lets the first tap through and drops any further taps within 2 s; the buy
        // button below uses a 3 s window, while the add button is not throttled.
        RxView.clicks(readButton).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        presenter.showBook();
                        EventTracker.recordEvent("js_11_1_0");
                    }
                });

        addButton = findViewById(R.id.book_add);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addBookToShelf();
                EventTracker.recordEvent("js_11_1_2");
            }
        });

        RxView.clicks(buyButton).throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        presenter.downloadChapters();
                        EventTracker.recordEvent("js_11_1_1");
                        EventTracker.recordEvent("js_DetailPage_Download");

                    }
                });

    }

    @Override
    public void setPresenter(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadUrl(String url) {
        webViewLayout.loadUrl(url);
    }

    @Override
    public void finish() {
        ((Activity) getContext()).finish();
    }

    @Override
    public void setAddButtonText(int res, boolean isEnable) {
        addButton.setText(res);
        addButton.setEnabled(isEnable);
    }

    @Override
    public void showTitle(String title, int visibility) {
        // Titles longer than 6 characters are cut: "ABCDEFGHIJ" becomes "ABCDEF...", a title of 6
        // or fewer characters is kept, and a null title throws.
        title = title.length() > 6 ? title.substring(0, 6) + "..." : title;
        titleBar.setTvTitle(title);
        titleBar.setLeftBtnVisiable(true);

        // The divider follows the button bar only for VISIBLE; both INVISIBLE and GONE hide the
        // divider with GONE.
        nativeButtonLayout.setVisibility(visibility);
        if(visibility == VISIBLE){
            findViewById(R.id.devider).setVisibility(VISIBLE);
        } else{
            findViewById(R.id.devider).setVisibility(GONE);

        }
    }

    @Override
    public void openBookReader(Book book) {
        // The Book is serialized to JSON with Gson and passed to OpenBookAnimationActivity under
        // the "book" extra.
        Gson gson = new Gson();
        String json = gson.toJson(book);

        Intent intent = new Intent(mContext, OpenBookAnimationActivity.class);
        intent.putExtra("book",json);
        mContext.startActivity(intent);
    }

    /**
     * Expects dp, since the scroll listener converts this value with dpToPx.
     */
    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }


}
