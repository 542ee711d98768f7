/*
 * History page on the shared news list base, which always resolves to the history activity type
 * and uses its own layout. It shows no loading view. Hiding empty views, empty results and network
 * errors all lead to one state that hides the generic empty, error and local-background views and
 * shows the history empty view. That view also becomes the list's empty view, so the list shows it
 * only while it has no items.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;

public class NewsListHisPage extends TTNSNewsListBasePage {
    public NewsListHisPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListHisPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListHisPage(Context context) {
        super(context);
    }

    /**
     * The page lists the data manager's read articles, whatever the host's type.
     */
    @Override
    protected EnumActivityType resolveActivityType(EnumActivityType activityType) {
        return EnumActivityType.e_type_his;
    }

    @Override
    protected int getView() {
        return R.layout.ttns_viewpager_news_list_his_fragment;
    }

    @Override
    protected void hideEmptyViews() {
        super.hideEmptyViews();
        showEmptyState();
    }

    @Override
    protected void showLoading() {
    }

    @Override
    public void showEmptyState(int errCode) {
        hideLoading();
        showEmptyState();
    }

    @Override
    protected void showNetworkError() {
        hideLoading();
        showEmptyState();
    }

    @Override
    public void refreshToTop() {
        // Only jumps the list to its first row and starts no reload.
        newsListView.setSelection(0);
    }

    /**
     * The other state views become INVISIBLE, not GONE, so they keep their space in the layout.
     */
    private void showEmptyState() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);

        View favEmptyView = findViewById(R.id.hisEmpty);
        favEmptyView.setVisibility(View.VISIBLE);
        newsListView.setEmptyView(favEmptyView);
    }
}
