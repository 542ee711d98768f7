/*
 * Wraps an existing list row in a vertical LinearLayout that stacks the row, a padded frame
 * holding a fixed-height AdItemView, and an inflated divider. The wrapper takes over the row's
 * view holder, hides the holder's old footer and makes the new divider the holder's footerView.
 * The ad view and the original row are stored as tags on the wrapper so list code can find them
 * again.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class ListItemAdLayout extends LinearLayout {
    public ListItemAdLayout(Context context) {
        super(context);
    }

    public void wrapWithAd(ListItemLayout itemLayout) {
        BaseNewsItemViewHolder holder = null;
        Object holderObj = itemLayout != null ? itemLayout.getTag(R.id.view_holder) : null;
        if (holderObj != null && holderObj instanceof BaseNewsItemViewHolder) {
            holder = (BaseNewsItemViewHolder) holderObj;
        }
        // The wrapper carries the same view_holder tag as the row, so code that looks up the
        // holder on the list row gets the same object.
        setTag(R.id.view_holder, itemLayout.getTag(R.id.view_holder));
        setOrientation(VERTICAL);
        // AbsListView params are used because the wrapper itself is the row handed to the list.
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        addView(itemLayout);
        // The width is set after addView because only then are the row's layout params sure to
        // exist.
        itemLayout.getLayoutParams().width = -1;

        int marginLeftRight = getResources().getDimensionPixelOffset(R.dimen.news_list_item_padding_left);
        // The old footer is hidden because the new divider, placed after the ad, takes its place
        // at the bottom of the wrapper.
        if (holder != null && holder.footerView != null) {
            holder.footerView.setVisibility(View.GONE);
        }
        FrameLayout wrapperFrame = new FrameLayout(getContext());
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(marginLeftRight, 0, marginLeftRight, 0);
        // Bottom padding keeps the ad clear of the divider added below it.
        wrapperFrame.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.item_wrapper_ad_padding_bottom));
        AdItemView adItemView = new AdItemView(getContext());
        adItemView.setLayoutParams(new ViewGroup.LayoutParams(
                -1,
                getResources().getDimensionPixelOffset(R.dimen.item_wrapper_ad_action_height)));
        adItemView.setId(R.id.item_wrapper_ad);
        wrapperFrame.addView(adItemView);
        addView(wrapperFrame, lp);
        setBackgroundResource(R.drawable.ttns_skin_light_news_list_item_bg);
        setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View splitView = inflater.inflate(R.layout.ttns_newslist_item_divider, this, false);
        ViewGroup.MarginLayoutParams splitLp = new LinearLayout.LayoutParams(-1, getContext().getResources().getDimensionPixelSize(R.dimen.news_list_item_split_height));
        splitLp.setMargins(marginLeftRight, 0, marginLeftRight, 0);
        addView(splitView, splitLp);
        if (holder != null) {
            // From here on, code that shows or hides holder.footerView acts on this divider rather
            // than the row's original footer.
            holder.footerView = splitView;
        }
        setTag(R.id.item_wrapper_ad, adItemView);
        setTag(R.id.orgin_list_item_layout, itemLayout);
    }
}
