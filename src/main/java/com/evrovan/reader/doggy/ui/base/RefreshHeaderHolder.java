/*
 * Supplies a custom pull-to-refresh header for BGARefreshLayout: a status text plus an animated
 * image, updated as the layout reports each refresh state. The header view is inflated once on
 * first request and its child views are cached, so every state method depends on
 * getRefreshHeaderView having run first.
 */
package com.evrovan.reader.doggy.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.evrovan.reader.doggy.R;

public class RefreshHeaderHolder extends BGARefreshViewHolder {
    private TextView statusText;
    private ImageView chrysanthemumView;
    /**
     * Tracks the animation currently set on the image view; it must be read again whenever the
     * image resource is replaced.
     */
    private AnimationDrawable loadingAnimation;


    /**
     * Status texts shown while idle or pulling, after passing the release point, while refreshing
     * and when refreshing ends.
     */
    private String idleText       = "下拉刷新"   ;
    private String releaseText     = "松开加载"   ;
    private String loadingText = "加载中...";
    private String finishText    = "加载完毕" ;

    public RefreshHeaderHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_custom_holder, null);
            mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);

            // -1 means no resource was configured; when both a color and a drawable are given, the
            // drawable is applied last and wins.
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }

            statusText = (TextView) mRefreshHeaderView.findViewById(R.id.tv_sogou_refresh_header_status);
            chrysanthemumView = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_sogou_refresh_header_chrysanthemum);
            loadingAnimation = (AnimationDrawable) chrysanthemumView.getDrawable();
            statusText.setText(idleText);
        }
        return mRefreshHeaderView;
    }

    //代表可以开始动画
    @Override
    public void handleScale(float fraction, int maxDragDistance) {
        // Called repeatedly while dragging, so the running check keeps the animation from being
        // restarted on every move.
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    @Override
    public void changeToIdle() {
        statusText.setText(idleText);
    }

    @Override
    public void changeToPullDown() {
        statusText.setText(idleText);
        chrysanthemumView.setImageResource(R.drawable.bga_refresh_pull);
        loadingAnimation.start();
    }

    @Override
    public void changeToReleaseRefresh() {
        statusText.setText(releaseText);
        loadingAnimation.stop();
    }

    @Override
    public void changeToRefreshing() {
        statusText.setText(loadingText);

        chrysanthemumView.setVisibility(View.VISIBLE);
        chrysanthemumView.setImageResource(R.drawable.bga_refresh_custom_loading);
        loadingAnimation.stop();
        // setImageResource replaces the drawable, so the old animation is stopped first and the
        // new one is fetched and started.
        loadingAnimation = (AnimationDrawable) chrysanthemumView.getDrawable();
        loadingAnimation.start();
    }

    @Override
    public void onEndRefreshing() {
        statusText.setText(finishText);
        loadingAnimation.stop();
    }
}
