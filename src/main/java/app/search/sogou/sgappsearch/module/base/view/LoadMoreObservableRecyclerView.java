/*
 * Wraps an ObservableRecyclerView, inflated from a layout, together with a load-more progress
 * view, an empty-result view and a finish view. A scroll listener asks loadMoreListener for the
 * next page when a downward scroll nears the end of the list. isLoading and loadedItemCount stop
 * repeated requests. Adapter data changes and upward scrolls clear isLoading again. setAdapter
 * also keeps the empty view in step with the item count. The inner list must use a Linear, Grid or
 * StaggeredGrid layout manager.
 */
package app.search.sogou.sgappsearch.module.base.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class LoadMoreObservableRecyclerView extends FrameLayout {

    protected ViewStub moreProgressStub;
    protected ViewStub emptyStub;

    protected OnPageScrollListener loadMoreListener;

    protected ObservableRecyclerView recyclerView;
    protected View mEmptyView;

    /**
     * How close the last visible position must come to the item count before a load starts;
     * replaced by setLoadMoreListener.
     */
    protected int visibleThreshold = 1;

    protected View moreProgressView;

    private View finishView;

    protected SuperRecyclerView.LAYOUT_MANAGER_TYPE layoutManagerType;

    /**
     * True from a load trigger until adapter data changes or the user scrolls up; blocks further
     * triggers meanwhile.
     */
    protected boolean isLoading;

    protected RecyclerView.OnScrollListener scrollListener;

    private int lastScrollDy;

    public LoadMoreObservableRecyclerView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadMoreObservableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated and the view fields stay null.
        if (!isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_observable_recyclerview, this);
            moreProgressStub = (ViewStub) view.findViewById(R.id.more_progress);
            moreProgressStub.setLayoutResource(R.layout.layout_more_progress);
            moreProgressView = moreProgressStub.inflate();
            // After inflate, ViewStub.setVisibility applies to the inflated view, so the stub
            // fields toggle the progress and empty views from here on.
            moreProgressStub.setVisibility(GONE);

            emptyStub = (ViewStub) view.findViewById(R.id.empty);
            emptyStub.setLayoutResource(R.layout.search_no_result);
            mEmptyView = emptyStub.inflate();
            emptyStub.setVisibility(GONE);

            finishView = view.findViewById(R.id.finish);

            initRecyclerView(view);
        }
    }

    protected void initRecyclerView(View view) {
        View innerView = view.findViewById(android.R.id.list);
        // The layout's list view must be an ObservableRecyclerView, otherwise construction fails.
        if (innerView instanceof ObservableRecyclerView)
            recyclerView = (ObservableRecyclerView) innerView;
        else
            throw new IllegalArgumentException("SuperRecyclerView works with a RecyclerView!");

        if (recyclerView != null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                private int[] lastVisiblePositions;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();

                    int visibleItemCount = layout.getChildCount();
                    int totalItemCount = layout.getItemCount();

                    // Decided on the first scroll and kept. A GridLayoutManager also passes the
                    // first check because it extends LinearLayoutManager, so it takes the LINEAR
                    // branch.
                    if (layoutManagerType == null) {
                        if (layout instanceof LinearLayoutManager) {
                            layoutManagerType = SuperRecyclerView.LAYOUT_MANAGER_TYPE.LINEAR;
                        } else if (layout instanceof GridLayoutManager) {
                            layoutManagerType = SuperRecyclerView.LAYOUT_MANAGER_TYPE.GRID;
                        } else if (layout instanceof StaggeredGridLayoutManager) {
                            layoutManagerType = SuperRecyclerView.LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
                        } else {
                            throw new RuntimeException("Unsupported LayoutManager used. " +
                                    "Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                        }
                    }

                    int firstVisibleItemPosition;
                    switch (layoutManagerType) {
                        case LINEAR:
                            firstVisibleItemPosition = ((LinearLayoutManager) layout)
                                    .findLastVisibleItemPosition();
                            break;
                        case GRID:
                            firstVisibleItemPosition = ((GridLayoutManager) layout)
                                    .findLastVisibleItemPosition();
                            break;
                        case STAGGERED_GRID:
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layout;
                            // Array sized once to the span count; the staggered manager fills one
                            // last position per span.
                            if (lastVisiblePositions == null)
                                lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                            firstVisibleItemPosition = findMaxValue(lastVisiblePositions);
                            break;
                        default:
                            firstVisibleItemPosition = -1;
                            break;
                    }

                    // Fires on a downward scroll when not already loading. The remaining count
                    // must also be below the threshold, or exactly one while the list holds more
                    // items than are attached. E.g. threshold 1, 20 items, last visible 19, 8
                    // attached: 20-19=1, and 20 > 8, so it loads.
                    if (dy > 0 &&
                            loadedItemCount <= totalItemCount &&
                            (((totalItemCount - firstVisibleItemPosition) < visibleThreshold) ||
                                    (((totalItemCount - firstVisibleItemPosition) == 1 && totalItemCount > visibleItemCount)
                                            )) &&
                            !isLoading) {
                        Logger.v("LoadMoreObservableRecyclerView", "load---more----");
                        // Records the size at this trigger; the next load needs at least this many
                        // items.
                        loadedItemCount = totalItemCount;
                        isLoading = true;
                        if (loadMoreListener != null) {
                            // isLoading is set even without a listener, but the progress view
                            // shows only when one is present.
                            moreProgressStub.setVisibility(View.VISIBLE);
                            loadMoreListener.onLoadMore(LoadMoreObservableRecyclerView.this.recyclerView.getAdapter().getItemCount(), visibleThreshold, firstVisibleItemPosition);
                        }
                    }
                    // 向顶部滚动时重置加载状态
                    if (dy < 0) {
                        isLoading = false;
                        hideFinish();
                    }

                    lastScrollDy = dy;
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            recyclerView.setOnScrollListener(scrollListener);
            configureRecycledPool();
        }
    }

    /**
     * Largest of the per-span last positions; an empty array gives Integer.MIN_VALUE.
     */
    private int findMaxValue(int[] values) {
        int max = Integer.MIN_VALUE;
        for (int value : values)
            max = value > max ? value : max;
        return max;
    }

    /**
     * Item count at the most recent load trigger; 0 until the first one.
     */
    private int loadedItemCount;

    //根据adapter是否为空设置emptyView的显示；
    public void setAdapter(RecyclerView.Adapter userAdapter) {
        recyclerView.setAdapter(userAdapter);
        recyclerView.setVisibility(VISIBLE);

        // Any data change ends the loading state and shows the empty view only while the current
        // adapter has no items.
        if (userAdapter != null) userAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                update();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                update();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                update();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                update();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                update();
            }

            private void update() {
                isLoading = false;
                if (recyclerView.getAdapter().getItemCount() == 0)
                    emptyStub.setVisibility(VISIBLE);
                else
                    emptyStub.setVisibility(GONE);
            }
        });

        // Sets the empty view at once for the new adapter; a null adapter counts as empty.
        if (userAdapter == null || userAdapter.getItemCount() == 0)
            emptyStub.setVisibility(VISIBLE);
        else
            emptyStub.setVisibility(GONE);
    }

    // 限制视图类型 2 和 3 的回收池大小
    private void configureRecycledPool() {
        // Applied once at construction to the inner recycler's pool.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(2, 10);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(3, 7);
    }

    public void setLoadMoreListener(OnPageScrollListener loadMoreListener, int threshold) {
        this.loadMoreListener = loadMoreListener;
        this.visibleThreshold = threshold;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Forwards to the inner recycler, not to this frame.
        recyclerView.setOnTouchListener(onTouchListener);
    }

    public void hideMoreProgress() {
        moreProgressStub.setVisibility(GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // Every layout manager change also marks the list as fixed-size.
        recyclerView.setHasFixedSize(true);
    }

    public void setPaddingTop(int paddingTop) {
        // Passes the value to the recycler's scrollVerticallyToPosition; no padding is changed.
        recyclerView.scrollVerticallyToPosition(paddingTop);
    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        recyclerView.setTouchInterceptionViewGroup(viewGroup);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        recyclerView.setScrollViewCallbacks(callbacks);
    }

    /**
     * 显示加载到底的视图
     */
    public void showFinish() {
        finishView.setVisibility(VISIBLE);
        // The finish view replaces the progress view; hideFinish also runs on any upward scroll.
        moreProgressStub.setVisibility(GONE);
    }

    /**
     * 隐藏加载到底的视图
     */
    public void hideFinish() {
        finishView.setVisibility(View.GONE);
    }

    public ObservableRecyclerView getRecycler() {
        return recyclerView;
    }
}
