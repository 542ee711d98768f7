/*
 * Pull-to-refresh frame for the news list. It uses a NewsListViewHeader as its header and
 * registers itself as the UI handler that keeps the header, list scrolling and pull enablement in
 * step. setOnRefreshListener installs the handler that decides when a pull may start and turns a
 * started refresh into the header's refreshing state plus a callback. Callers end a refresh with
 * finishRefresh, or show a timed success tip with showRefreshSuccess, whose posted resetRefreshing
 * completes the refresh. The list field is filled in onFinishInflate, so the content must be a
 * NewsLoadLayout whose first child is the list.
 */
package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.skin.SkinIndex;
import com.evrovan.toptennews.ultrapull.ptr.PtrFrameLayout;
import com.evrovan.toptennews.ultrapull.ptr.PtrHandler;
import com.evrovan.toptennews.ultrapull.ptr.PtrHandlerHelper;
import com.evrovan.toptennews.ultrapull.ptr.PtrUIHandler;
import com.evrovan.toptennews.ultrapull.ptr.indicator.PtrIndicator;

public class NewsRefreshLayout extends PtrFrameLayout implements PtrUIHandler {
    public interface RefreshCallback {
        void onRefreshStart();
        void onRefreshScrolled();
    }

    private NewsListViewHeader headerView;
    private NewsListView listView;
    private RefreshCallback refreshCallback;
    private int refreshBounceDuration;
    private NewsListViewHeader.TtAnimFinishCallback headerAnimCallback;
    /**
     * Set while a success tip's delayed close is pending, so further showRefreshSuccess calls are
     * ignored until resetRefreshing clears it.
     */
    private boolean refreshCloseScheduled;

    public NewsRefreshLayout(Context context) {
        this(context, null);
    }

    public NewsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Resets the header only when it is fully collapsed (height 0); a header still on screen is
     * left as it is.
     */
    public void reset() {
        if (headerView.getHeight() == 0) {
            headerView.reset();
        }
    }

    /**
     * Replaces any earlier handler. A pull can start only when listView itself can be pulled down,
     * checked against the list rather than the content view passed in.
     */
    public void setOnRefreshListener(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean canStartRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrHandlerHelper.canPullDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                headerView.setHeaderState(NewsListViewHeader.HeaderState.STATE_REFRESHING);
                if (NewsRefreshLayout.this.refreshCallback != null)
                    NewsRefreshLayout.this.refreshCallback.onRefreshStart();
            }
        });
    }

    public void applyHeaderSkin() {
        SkinManager.refreshSkin(headerView);
    }

    /**
     * While refreshing, a non-empty message first switches the header back to normal with that
     * text. The refresh then completes with a bounce to half the header height over the configured
     * duration. Outside a refresh, it only calls refreshComplete.
     */
    public void finishRefresh(String message) {
        if (isRefreshing()) {
            if (!TextUtils.isEmpty(message)) {
                headerView.setHeaderState(NewsListViewHeader.HeaderState.STATE_NORMAL, message);
            }
            refreshCompleteWithBounce(headerHeight / 2, refreshBounceDuration);
        } else
            refreshComplete();
    }

    /**
     * Enters the refresh-begin UI state by hand, passing null, which onUIRefreshBegin does not
     * read. It keeps the header open by the label height, shows the tip, and posts resetRefreshing
     * after the header close duration.
     */
    public void showRefreshSuccess(String message) {
        if (!refreshCloseScheduled) {
            refreshCloseScheduled = true;
            onUIRefreshBegin(null);
            setKeepHeaderOffset(getResources().getDimension(R.dimen.list_view_header_label_height));
            headerView.showRefreshTip(message);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetRefreshing();
                }
            }, getDurationToCloseHeader());
        }
    }

    public void resetRefreshing() {
        refreshCloseScheduled = false;
        refreshComplete();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any other content layout throws ClassCastException here, and every later use of listView
        // depends on this assignment.
        listView = (NewsListView) ((NewsLoadLayout)content).getChildAt(0);
    }
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Collapses the header to height 0 and turns pulling and list scrolling back on, undoing
        // what onUIRefreshBegin disabled.
        headerView.reset();
        headerView.getLayoutParams().height = 0;
        requestLayout();
        setRefreshEnabled(true);
        listView.setScrollEnabled(true);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Pulling stays disabled from here until onUIReset enables it again.
        super.setRefreshEnabled(false);
        listView.setScrollEnabled(true);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Lets the next pull start at once after completion.
        frame.setEnabledNextPtrAtOnce(true);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Passes the pull distance to the header, then re-runs the list's onScroll with the first
        // visible position, the visible count and the total count. The visible count is last minus
        // first plus one; for example, rows 3 to 7 give 5.
        headerView.setPullHeight(ptrIndicator.getCurrentPosY(), ptrIndicator.getHeaderHeight());
        requestLayout();
        listView.onScroll(listView, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1,
                listView.getCount());
        if (refreshCallback != null)
            refreshCallback.onRefreshScrolled();
    }

    @Override
    public void onUIHeaderHide() {
        headerView.hideRefreshViews();
    }

    private void init() {
        // The header content is measured once with unconstrained specs, and that height is given
        // to the frame as the header height.
        refreshBounceDuration = getResources().getInteger(R.integer.refresh_bounce_duration);
        setKeepHeaderWhenRefresh(true);
        headerView = new NewsListViewHeader(getContext());
        setHeaderView(headerView);
        View contentView = headerView.findViewById(R.id.xlistview_header_content);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setHeaderMeasuredHeight(contentView.getMeasuredHeight());
        addPtrUIHandler(this);
        SkinManager.setSkinIndex(headerView, SkinIndex.COLOR_NEWSLIST_LABLE_BG);
        SkinManager.applySkin(this);

        // When the header's animation ends, the refresh completes and the list is told that its
        // scroll has ended.
        headerAnimCallback = new NewsListViewHeader.TtAnimFinishCallback() {
            @Override
            public void onAnimFinish() {
                refreshComplete();
                listView.dispatchScrollEnd();
            }
        };
        headerView.setAnimFinishCallback(headerAnimCallback);
    }
}
