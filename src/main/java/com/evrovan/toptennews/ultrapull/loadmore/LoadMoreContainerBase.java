package com.evrovan.toptennews.ultrapull.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Holds a list (its first child) and a footer; when the list is scrolled to its last item, or the
 * footer is tapped, it asks its LoadMoreHandler for more, once at a time, while loading is enabled
 * and there is more to load.
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {
    /** Receives the list's scroll events that the container passes on. */
    public interface ScrollTarget extends AbsListView.OnScrollListener {
    }

    private AbsListView list;
    private View footer;
    private ScrollTarget scrollTarget;
    private LoadMoreHandler loadMoreHandler;
    private LoadMoreUIHandler uiHandler;
    private boolean loading;
    private boolean hasMore = true;
    private boolean autoLoadMore = true;
    private boolean loadEnabled = true;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = getContentView();
        if (footer != null) {
            addFooterView(footer);
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollTarget != null) {
                    scrollTarget.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTarget != null) {
                    scrollTarget.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (autoLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoadMore();
                }
            }
        });
    }

    protected AbsListView getContentView() {
        return (AbsListView) getChildAt(0);
    }

    protected abstract void addFooterView(View view);

    protected abstract void removeFooterView(View view);

    public void setFooterView(View view) {
        if (footer != null && list != null) {
            removeFooterView(footer);
        }
        footer = view;
        if (list != null) {
            addFooterView(view);
        }
    }

    public void setOnContentScrollListener(ScrollTarget target) {
        scrollTarget = target;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (footer != null) {
            footer.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        uiHandler = handler;
    }

    public boolean isLoadingMore() {
        return loading;
    }

    /** The list's items changed: a load may be asked for again. */
    public void onDataSetChanged() {
        hasMore = true;
    }

    /** Asks for more now (the footer's retry). */
    public void performLoadMore() {
        hasMore = true;
        tryLoadMore();
    }

    private void tryLoadMore() {
        if (loading || !hasMore || !loadEnabled) {
            return;
        }
        loading = true;
        if (uiHandler != null) {
            uiHandler.onLoadMoreStart(this);
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        if (uiHandler != null) {
            uiHandler.onLoadMoreFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        if (uiHandler != null) {
            uiHandler.onLoadMoreError(this, errorCode, errorMessage);
        }
    }
}
