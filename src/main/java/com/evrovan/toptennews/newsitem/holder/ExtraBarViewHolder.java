/*
 * Adds an optional second extra info bar and a content wrapper view to the base holder.
 * bindExtraBar binds the first bar through the base class, then the second bar when the layout has
 * one. bindInfo fills both bars, then makes the comment count and the publish time of the first
 * bar replace each other.
 */
package com.evrovan.toptennews.newsitem.holder;

import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newsitem.ui.ItemViewGroup;

public class ExtraBarViewHolder extends BaseNewsItemViewHolder {
    public ItemViewGroup secondExtraBar;
    public View contentWrapper;

    @Override
    public void bindExtraBar(View rootView, OneNewsInfo baseInfo, NewsDisplayWrapperType wrapperType, OnClickProvider onClickProvider) {
        super.bindExtraBar(rootView, baseInfo, wrapperType, onClickProvider);
        View barContainer = rootView.findViewById(R.id.news_extra_info_bar_second);
        if (barContainer != null) {
            // A new group on each bind; if the layout lacks the second bar, secondExtraBar keeps
            // its earlier value or stays null.
            secondExtraBar = new ItemViewGroup();
            fillExtraBar(secondExtraBar, barContainer, wrapperType, onClickProvider);
        }
        contentWrapper = rootView.findViewById(R.id.content_wrapper);
    }

    @Override
    public void bindInfo(OneNewsInfo info, View rootView, NewsDisplayWrapperType wrapperType) {
        super.bindInfo(info, rootView, wrapperType);
        // fillInfo skips a null bar, so layouts without the second bar need no check here.
        fillInfo(info, rootView, secondExtraBar, wrapperType);
        if (extraInfoBar == null) {
            return;
        }

        // Runs after both fills so it overrides their time visibility: with 3 comments the count
        // shows and the time hides; with none the count hides and the time shows unless the item
        // is commercial.
        if (info.commentable && info.commentCnt >= 1) {
            extraInfoBar.commentText.setVisibility(View.VISIBLE);
            extraInfoBar.timeText.setVisibility(View.GONE);
        } else {
            extraInfoBar.commentText.setVisibility(View.GONE);
            if (!info.isCommercial()) {
                extraInfoBar.timeText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setBanButtonVisibility(int visibility) {
        super.setBanButtonVisibility(visibility);
        if (secondExtraBar != null && secondExtraBar.likeButton != null) {
            secondExtraBar.likeButton.setVisibility(visibility);
        }
    }

}
