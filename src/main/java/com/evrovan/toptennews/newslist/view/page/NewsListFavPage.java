/*
 * Favourites page on the shared news list base, which always resolves to the favourites activity
 * type and uses its own layout. It shows no loading view. Hiding empty views, empty results and
 * network errors all lead to one state that hides the generic empty, error and local-background
 * views and shows the favourites empty view. That view is also set as the list's empty view, so
 * the list controls its visibility from then on.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;

public class NewsListFavPage extends TTNSNewsListBasePage {
    private boolean editMode = false;

    public NewsListFavPage(Context context) {
        super(context);
    }

    public NewsListFavPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsListFavPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The page lists the data manager's favourites, whatever the host's type.
     */
    @Override
    protected EnumActivityType resolveActivityType(EnumActivityType activityType) {
        return EnumActivityType.e_type_fav;
    }

    @Override
    protected int getView() {
        return R.layout.ttns_viewpager_news_list_fav_fragment;
    }

    @Override
    protected void hideEmptyViews() {
        // Even when the base hides empty views, this page shows its own empty view again and hands
        // it to the list.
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

    /**
     * The other state views become INVISIBLE, not GONE, so they keep their space in the layout.
     */
    private void showEmptyState() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);

        View favEmptyView = findViewById(R.id.favEmpty);
        favEmptyView.setVisibility(View.VISIBLE);
        newsListView.setEmptyView(favEmptyView);
    }

    public boolean getEditMode() {
        return editMode;
    }
}
