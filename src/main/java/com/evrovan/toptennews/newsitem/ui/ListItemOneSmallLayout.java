/*
 * Measures a single-thumbnail row twice so that its text lines up against the image. After the
 * first pass it reads the title's line count. Three or more lines show the second extra bar with a
 * small title margin. Fewer lines show the first extra bar and set its top margin so that title
 * plus bar fill the image height. This needs an ExtraBarViewHolder under view_holder; any missing
 * view, params or zero height leaves the first-pass measurement.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.newsitem.holder.ExtraBarViewHolder;

public class ListItemOneSmallLayout extends ListItemLayout {
    public ListItemOneSmallLayout(Context context) {
        super(context);
    }

    public ListItemOneSmallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemOneSmallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout is left entirely to LinearLayout.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero-size first pass gives no usable heights, so no adjustment is tried.
        if ((this.getMeasuredWidth() > 0) && (this.getMeasuredHeight() > 0)) {
            Object holderObj = getTag(R.id.view_holder);
            if (holderObj instanceof ExtraBarViewHolder) {
                ExtraBarViewHolder viewHolder = (ExtraBarViewHolder)holderObj;
                if ((viewHolder.extraInfoBar == null) || (viewHolder.secondExtraBar == null) || (viewHolder.secondExtraBar.contentArea == null) || (viewHolder.extraInfoBar.contentArea == null)) {
                    return;
                }
                View extraInfoView = viewHolder.extraInfoBar.contentArea;
                View extraInfoLayoutView = viewHolder.secondExtraBar.contentArea;
                View thumbImageView = viewHolder.thumbViews[0];
                TextView textTitleView = viewHolder.stateText;
                View titleLayout = viewHolder.contentWrapper;
                if ((extraInfoView == null) ||
                        (extraInfoLayoutView == null) ||
                        (thumbImageView == null) ||
                        (textTitleView == null) ||
                        (titleLayout == null)) {
                    return;
                }
                // These heights come from the first pass, before any visibility or margin change
                // below.
                int titleMeasuredHeight = textTitleView.getMeasuredHeight();
                int imageMeasureHeight = thumbImageView.getMeasuredHeight();
                int extraInfoMabeasuredHeight = extraInfoView.getMeasuredHeight();
                // A zero image or extra-bar height leaves nothing to align against, so the first
                // pass stands.
                if ((extraInfoMabeasuredHeight == 0) || (imageMeasureHeight == 0)) {
                    return;
                }
                ViewGroup.MarginLayoutParams titleParms = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
                ViewGroup.MarginLayoutParams extraInfoParms = (ViewGroup.MarginLayoutParams)extraInfoView.getLayoutParams();
                if ((titleParms == null) || (extraInfoParms == null)) {
                    return;
                }
                // Minimum gap used to decide whether the extra bar can sit against the bottom of
                // the image.
                int minDecreasingHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_extra_top_margin);
                // getLineCount reflects the width the title got in the first pass.
                if (textTitleView.getLineCount() >= 3) {
                    extraInfoView.setVisibility(View.GONE);
                    extraInfoLayoutView.setVisibility(View.VISIBLE);
                    titleParms.bottomMargin =
                            this.getContext().getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_content_bottom_small);
                    // Measuring again is required because visibility and margins just changed;
                    // without it the row would keep the first-pass sizes until the next layout
                    // request.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    extraInfoView.setVisibility(View.VISIBLE);
                    extraInfoLayoutView.setVisibility(View.GONE);
                    titleParms.bottomMargin =
                            this.getContext().getResources().getDimensionPixelOffset(R.dimen.news_list_item_one_small_content_bottom_big);
                    // Example with image 200, title 120, extra bar 40 and minimum gap 16: 176 <=
                    // 200, so the top margin is 40 and the bar's bottom meets the image's bottom.
                    if ((titleMeasuredHeight + extraInfoMabeasuredHeight + minDecreasingHeight) <= imageMeasureHeight) {
                        extraInfoParms.topMargin =
                                (imageMeasureHeight - titleMeasuredHeight - extraInfoMabeasuredHeight);
                    } else {
                        // With title 150 the gap is 10; with title 170 it would be -10 and is
                        // clamped to 4.
                        int decreasingHeight = imageMeasureHeight - titleMeasuredHeight - extraInfoMabeasuredHeight;
                        extraInfoParms.topMargin = (decreasingHeight <= 4 ? 4 : decreasingHeight);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

                // The logged values are the first-pass heights, not the remeasured ones.
                Logger.d("ListItemOneSmallLayout", String.format("title mh is %d, image mh is %d, extra mh is %d",
                        titleMeasuredHeight,
                        imageMeasureHeight,
                        extraInfoMabeasuredHeight));
            }
        }
    }
}
