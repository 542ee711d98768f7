/*
 * Stand-in for BGARefreshLayout (cn.bingoogolapple:bga-refreshlayout, not served by Maven Central): a vertical layout
 * with the holder's header above its content. Pulling down while the content is at its top shows the header; let go
 * past the header's height, it refreshes and calls the delegate until endRefreshing().
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGARefreshViewHolder holder;
    private View header;
    private boolean pullDownRefreshEnable = true;
    private boolean refreshing;
    private float downY = -1;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPullDownRefreshEnable(boolean enable) {
        pullDownRefreshEnable = enable;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder holder) {
        this.holder = holder;
        header = holder.getRefreshHeaderView();
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void beginRefreshing() {
        if (refreshing || holder == null) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        holder.changeToRefreshing();
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (refreshing) {
            refreshing = false;
            holder.onEndRefreshing();
            header.setVisibility(GONE);
            holder.changeToIdle();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        boolean atTop = content == null || !content.canScrollVertically(-1);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pullDownRefreshEnable && holder != null
                && !refreshing && atTop && event.getY() - downY > 0) {
            header.setVisibility(VISIBLE);
            holder.changeToPullDown();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (holder == null || refreshing) {
            return super.onTouchEvent(event);
        }
        int distance = (int) ((event.getY() - downY) / holder.mPullDistanceScale);
        int height = Math.max(header.getHeight(), 1);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            holder.handleScale(Math.min(1f, distance / (float) height), distance);
            if (distance >= height) {
                holder.changeToReleaseRefresh();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (distance >= height && event.getAction() == MotionEvent.ACTION_UP) {
                beginRefreshing();
            } else {
                header.setVisibility(GONE);
                holder.changeToIdle();
            }
        }
        return true;
    }
}
