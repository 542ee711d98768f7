/*
 * Stand-in for BGARefreshLayout's BGARefreshViewHolder (cn.bingoogolapple:bga-refreshlayout, not served by Maven
 * Central): the header a BGARefreshLayout shows while it is pulled and while it refreshes; the members the app uses.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

public abstract class BGARefreshViewHolder {
    protected Context mContext;
    protected View mRefreshHeaderView;
    protected int mRefreshViewBackgroundColorRes = -1;
    protected int mRefreshViewBackgroundDrawableRes = -1;
    protected boolean mIsLoadingMoreEnabled;
    protected float mPullDistanceScale = 1.8f;
    protected float mSpringDistanceScale = 0.4f;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setRefreshViewBackgroundDrawableRes(int resId) {
        mRefreshViewBackgroundDrawableRes = resId;
    }

    /** How far the finger moves for each pixel the header moves. */
    public void setPullDistanceScale(float scale) {
        mPullDistanceScale = scale;
    }

    public void setSpringDistanceScale(float scale) {
        mSpringDistanceScale = scale;
    }

    public abstract View getRefreshHeaderView();

    public abstract void handleScale(float scale, int moveYDistance);

    public abstract void changeToIdle();

    public abstract void changeToPullDown();

    public abstract void changeToReleaseRefresh();

    public abstract void changeToRefreshing();

    public abstract void onEndRefreshing();
}
