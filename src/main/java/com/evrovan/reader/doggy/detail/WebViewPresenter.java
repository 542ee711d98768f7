package com.evrovan.reader.doggy.detail;

import android.content.Intent;

import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.reader.doggy.detail.contract.CategoryContract;
import com.evrovan.reader.doggy.utils.UrlParams;

/**
 * Shows the page an intent names: "url" (with the common parameters unless "is_direct"), "title", and
 * "show_title" (false: the page runs under a transparent title bar).
 */
public class WebViewPresenter extends BasePresenter<CategoryContract.CategoryView> implements CategoryContract.CategoryPresenter {
    private final Intent intent;

    public WebViewPresenter(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start() {
        String url = intent.getStringExtra("url");
        view.setTitle(intent.getStringExtra("title"));
        view.setStatusBarStyle(isStatusBarNormal());
        view.setTransparentTitleBar(!isStatusBarNormal());
        view.loadUrl(intent.getBooleanExtra("is_direct", false) ? url : UrlParams.appendCommonParams(url));
    }

    @Override
    public boolean isStatusBarNormal() {
        return intent.getBooleanExtra("show_title", true);
    }
}
