/*
 * Shows a book's store detail page, with its chapter list in a right-hand drawer. Loading is left
 * to a StoreBookDetailPresenter built with the two views and the launching intent. The activity
 * forwards start, resume, new intents and destroy to that presenter. It answers the presenter's
 * openDrawer and closeDrawer calls and the web bridge's banner-height and directory callbacks. On
 * finish it can send the user back to the main screen at a chosen tab.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseMVPActivity;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.detail.StoreBookDetailPresenter;
import com.evrovan.reader.doggy.detail.contract.StoreBookDetailContract;
import com.evrovan.reader.doggy.ui.base.BookWebBridge;
import com.evrovan.reader.doggy.ui.view.ChapterListView;
import com.evrovan.reader.doggy.ui.view.StoreBookDetailView;

public class StoreBookDetailActivity extends BaseMVPActivity implements StoreBookDetailContract.StoreBookDetailView2,
    BookWebBridge.HeightListener, BookWebBridge.DirectoryListener {

    StoreBookDetailView bookDetailView;
    ChapterListView chapterListView;
    DrawerLayout drawerLayout;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createDetailPresenter();
    }

    protected StoreBookDetailContract.StoreBookDetailPresenter createDetailPresenter() {
        return new StoreBookDetailPresenter(bookDetailView, chapterListView, getIntent(), this);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // start() runs after super.onCreate returns; the cast holds because createDetailPresenter
        // supplies this presenter type.
        super.onCreate(savedInstanceState);
        ((StoreBookDetailContract.StoreBookDetailPresenter) presenter).start();
    }

    @Override
    protected void initData() {
        super.initData();

        handleNotificationPush();
    }

    @Override
    protected void initView() {
        super.initView();

        bookDetailView = (StoreBookDetailView) findViewById(R.id.store_book_detail_layout);
        chapterListView = (ChapterListView) findViewById(R.id.store_book_detail_chapter_list_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.store_book_detail_drawer_layout);

        // The drawer is locked closed after each close, so it cannot be swiped open and only
        // openDrawer shows the chapter list. While open it is unlocked, so the user can swipe it
        // shut.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) { }
        });
    }

    @Override
    public void openDrawer() {
        // DrawerLayout throws when no drawer view sits at the given gravity, so RIGHT must match
        // the layout.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((StoreBookDetailContract.StoreBookDetailPresenter) presenter).onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((StoreBookDetailContract.StoreBookDetailPresenter) presenter).onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((StoreBookDetailContract.StoreBookDetailPresenter) presenter).stop();
    }

    /**
     * The bridge's directory signal asks the presenter to load the chapter list.
     */
    @Override
    public void onDirectoryOpened() {
        ((StoreBookDetailContract.StoreBookDetailPresenter) presenter).startChapterList();
    }

    @Override
    public void onHeightReady(int height) {
        // The height reported by the web bridge becomes the detail view's banner height.
        bookDetailView.setBannerHeight(height);
    }

    private void handleNotificationPush() {
        // Comparing from the literal side means a missing "from_address" extra simply skips
        // tracking.
        if ("notification_push".equals(getIntent().getStringExtra("from_address"))) {
            EventTracker.recordEvent("js_UmengClick_0");
            EventTracker.recordEvent("js_UmengClick_3");

            getIntent().getIntExtra("platform", 0);
        }
    }

    @Override
    public void finish() {
        // backToActivityType is inherited; with 0 the page just finishes. Any other value first
        // opens the main route with a "tab" extra, which MainActivity reads in initData. A value
        // of 2 gives "bookstore", 3 gives "bookdiscovery", and 1, for example, falls to
        // "bookshelf".
        if (backToActivityType != 0) {
            String currentTab;
            switch (backToActivityType) {
                case 2:
                    currentTab = "bookstore";
                    break;
                case 3:
                    currentTab = "bookdiscovery";
                    break;
                default:
                    currentTab = "bookshelf";
                    break;
            }
            ARouter.getInstance()
                .build("/app/main")
                .withString("tab", currentTab)
                .navigation(this);
        }
        // super.finish runs in every case, after the navigation when there is one.
        super.finish();
    }


}
