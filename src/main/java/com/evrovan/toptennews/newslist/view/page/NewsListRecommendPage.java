/*
 * Recommendation page that adds a floating refresh tip to the shared news list base. The tip view
 * is created on first show inside the list container and dismissed on every pull refresh. After a
 * tap dismisses it, the page scrolls to the top when the dismissal reports true. Reloading the
 * list data re-arms the shared RefreshTipTimer only on the main screen and only when the
 * category's data source is not enabled. showRefreshTipIfNeeded shows the tip and re-arms the
 * timer when the timer reports the tip as shown.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.net.toutiaobase.DataSourceChecker;
import com.evrovan.toptennews.newslist.NewsRefreshTipView;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.presenter.RecommendPresenter;
import com.evrovan.toptennews.pingback.PingbackExport;

public class NewsListRecommendPage extends TTNSNewsListBasePage {
    private NewsRefreshTipView refreshTipView;
    public NewsListRecommendPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListRecommendPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListRecommendPage(Context context) {
        super(context);
    }

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        updateRefreshTip(false);
    }

    @Override
    public void refreshListData() {
        super.refreshListData();
        if (isMainActivityType()) {
            RefreshTipTimer.getInstance().scheduleRefreshTip();
        }
    }

    @Override
    public void onLoadError(int errCode, String errMsg) {
        // A positive code refreshes the adapter and shows the error tip. A pending load-more is
        // ended with true and a second flag that is true only for codes at or below zero; for
        // example, code 5 gives setLoadMoreState(true, false). A RecommendPresenter receives every
        // code.
        if (errCode > 0) {
            notifyDataChanged();
        }

        if (loadLayout.isLoadingMore()) {
            setLoadMoreState(true, errCode <= 0);
        }

        if (errCode > 0) {
            showErrorTip(errMsg);
        }

        if (presenter instanceof RecommendPresenter) {
            ((RecommendPresenter)presenter).onPageSelected(errCode);
        }
    }

    /**
     * True only for the main activity type when DataSourceChecker reports the category's source as
     * not enabled.
     */
    private boolean isMainActivityType() {
        String categoryName = category.getName();
        return activityType == EnumActivityType.e_type_main && !DataSourceChecker.isSourceEnabled(categoryName);
    }

    public void showRefreshTipIfNeeded() {
        if (RefreshTipTimer.getInstance().isRefreshTipShown()) {
            showRefreshTip();
            RefreshTipTimer.getInstance().scheduleRefreshTip();
        }
    }

    public void showRefreshTip() {
        // Built once and added to the layout_list frame, centred horizontally with a fixed height
        // and top margin. Later calls only make it visible and show it again.
        if (refreshTipView == null) {
            refreshTipView = new NewsRefreshTipView(getContext());
            refreshTipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateRefreshTip(true);
                    PingbackExport.pingNewsRefreshAction(false, 4);
                }
            });
            refreshTipView.setOnDismissEndListener(new NewsRefreshTipView.DismissEndListener() {
                @Override
                public void onDismissEnd(boolean result) {
                    if (result) {
                        refreshToTop();
                    }
                    refreshTipView.setVisibility(GONE);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_height));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top);
            FrameLayout container = (FrameLayout) findViewById(R.id.layout_list);
            container.addView(refreshTipView, params);
        }

        refreshTipView.setVisibility(VISIBLE);
        refreshTipView.show();
    }

    /**
     * manual is true for a dismissal from a tap and false for one caused by a pull refresh.
     * Nothing happens before the tip has been built.
     */
    private void updateRefreshTip(boolean manual) {
        if (refreshTipView != null) {
            refreshTipView.dismiss(manual);
        }
    }
}
