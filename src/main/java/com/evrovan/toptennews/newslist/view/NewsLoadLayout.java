/*
 * Wraps a news list in a load-more container whose footer shows the loading, end and failure
 * states, and forwards load and retry requests to one registered callback. The constructors build
 * the footer and register this class as the UI handler, with an inner handler as the load handler,
 * so a load-more trigger calls notifyLoadMore and then the callback. The caller reports each
 * outcome through setLoadMoreResult. That method sets the footer state first and then finishes or
 * fails the container, whose UI callbacks make the footer redraw that state.
 */
package com.evrovan.toptennews.newslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.skin.SkinIndex;
import com.evrovan.toptennews.ultrapull.loadmore.LoadMoreContainer;
import com.evrovan.toptennews.ultrapull.loadmore.LoadMoreHandler;
import com.evrovan.toptennews.ultrapull.loadmore.LoadMoreListViewContainer;
import com.evrovan.toptennews.ultrapull.loadmore.LoadMoreUIHandler;

public class NewsLoadLayout extends LoadMoreListViewContainer implements LoadMoreUIHandler{
    public interface LoadMoreCallback {
        void onLoadMore();
        void onLoadMoreRetry();
    }

    private NewsListViewFooter loadMoreFooter;
    private NewsListView listView;
    private LoadMoreCallback loadMoreCallback;

    public NewsLoadLayout(Context context) {
        this(context, null);
    }

    public NewsLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnLoadMoreListener(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    public void applyFooterSkin() {
        SkinManager.refreshSkin(loadMoreFooter);
    }

    /**
     * The footer state is set before the container is finished, because onLoadMoreFinish and
     * onLoadMoreError only call refreshState. For example, result true with hasMore false gives
     * state 3 and loadMoreFinish(false, true). A failure gives state 2 and an error with code -1
     * and an empty message.
     */
    public void setLoadMoreResult(boolean result, boolean hasMore) {
        if (result) {
            loadMoreFooter.setState(hasMore ? 4 : 3);
        } else {
            loadMoreFooter.setState(2);
        }
        if (result) {
            loadMoreFinish(hasMore, !hasMore);
        } else {
            loadMoreError(-1, "");
        }
    }

    /**
     * Calls the container's finish with fixed arguments false and true and leaves the footer state
     * unchanged, so the finish callback redraws whatever state the footer already holds.
     */
    public void resetLoadMore() {
        loadMoreFinish(false, true);
    }

    @Override
    protected AbsListView getContentView() {
        // The content must be a NewsListView or this cast throws. The list gets a reference to
        // this container and is set as the content scroll listener.
        listView = (NewsListView) super.getContentView();
        listView.setLoadMoreContainer(this);
        setOnContentScrollListener(listView);
        return listView;
    }

    @Override
    public void onLoadMoreStart(LoadMoreContainer container) {
        loadMoreFooter.showLoading();
    }

    @Override
    public void onLoadMoreFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        loadMoreFooter.refreshState();
    }

    @Override
    public void onLoadMoreIdle(LoadMoreContainer container) {
    }

    @Override
    public void onLoadMoreError(LoadMoreContainer container, int errorCode, String errorMessage) {
        loadMoreFooter.refreshState();
    }

    private void init() {
        // The footer starts hidden (GONE) and is added as the container's footer. It gets the
        // news-list background skin index before the skin is applied.
        loadMoreFooter = new NewsListViewFooter(getContext());
        loadMoreFooter.setVisibility(View.GONE);
        setFooterView(loadMoreFooter);
        SkinManager.setSkinIndex(loadMoreFooter, SkinIndex.COLOR_NEWSLIST_BACKGROUND);
        SkinManager.applySkin(loadMoreFooter);
        // A tap on the footer asks the callback to retry. A tap on its failure view starts the
        // container's own load-more again.
        loadMoreFooter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreCallback != null)
                    loadMoreCallback.onLoadMoreRetry();
            }
        });

        loadMoreFooter.setFooterFailListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoadMore();
            }
        });

        setLoadMoreUIHandler(this);
        setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                notifyLoadMore();
            }
        });
    }

    /**
     * The check is needed because loads can be triggered before setOnLoadMoreListener is called.
     */
    private void notifyLoadMore() {
        if (loadMoreCallback != null)
            loadMoreCallback.onLoadMore();
    }

}
