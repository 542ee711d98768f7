package app.search.sogou.sgappsearch.module.base.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;

/**
 * A RecyclerView in a frame with a centred progress (shown until hideProgress) and a "more" progress at
 * the bottom. When a downward scroll comes within the threshold of the last item, it shows the more
 * progress and asks its OnPageScrollListener for the next page, once until hideMoreProgress.
 */
public class SuperRecyclerView extends FrameLayout {

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }

    private RecyclerView recyclerView;
    private ProgressBar progress;
    private ProgressBar moreProgress;
    private OnPageScrollListener moreListener;
    private int threshold = 1;
    private boolean loadingMore;

    public SuperRecyclerView(Context context) {
        super(context);
        init();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(getContext());
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        moreProgress = new ProgressBar(getContext());
        moreProgress.setVisibility(GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int total = view.getLayoutManager().getItemCount();
                int last = lastVisiblePosition(view.getLayoutManager());
                if (dy > 0 && !loadingMore && moreListener != null && total - last <= threshold) {
                    loadingMore = true;
                    showMoreProgress();
                    moreListener.onLoadMore(total, threshold, last);
                }
            }
        });
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layout).findLastVisibleItemPosition();
        }
        if (layout instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        hideProgress();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** threshold: how many items from the end a downward scroll asks for more. */
    public void setupMoreListener(OnPageScrollListener listener, int threshold) {
        this.moreListener = listener;
        this.threshold = threshold;
    }

    public void hideProgress() {
        progress.setVisibility(GONE);
    }

    public void showMoreProgress() {
        moreProgress.setVisibility(VISIBLE);
    }

    public void hideMoreProgress() {
        loadingMore = false;
        moreProgress.setVisibility(GONE);
    }
}
