/*
 * Decorates the wrapped renderer for ranked top-ten rows. createView wraps the wrapped renderer's
 * view, which must be a ListItemLayout, in a ListItemTopLayout. bindView runs the wrapped bind,
 * and when payloads[0] holds a rank it hides the extra info bar, swaps in the rank icon and
 * decides whether the footer divider shows.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.ui.ListItemLayout;
import com.evrovan.toptennews.newsitem.ui.ListItemTopLayout;

public class TopRankNewsItem extends WrappingItemDecorator {
    /**
     * topAt indexes this array directly, so a valid rank is 0 to 9.
     */
    private static int[] rankIcons = {
            R.drawable.ttns_top_1_light,
            R.drawable.ttns_top_2_light,
            R.drawable.ttns_top_3_light,
            R.drawable.ttns_top_4_light,
            R.drawable.ttns_top_5_light,
            R.drawable.ttns_top_6_light,
            R.drawable.ttns_top_7_light,
            R.drawable.ttns_top_8_light,
            R.drawable.ttns_top_9_light,
            R.drawable.ttns_top_10_light,
    };

    @Override public void bindView(View item, int index, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads){
        if (wrapped != null) {
            wrapped.bindView(item, index, newsInfo, channelInfo, viewable, type, clickProvider, callback, payloads);

            // payloads must have at least one element holding a boxed int; -1 means the row is
            // unranked and only the wrapped binding applies.
            int topAt = (int)payloads[0];
            if (topAt != -1) {
                Object holderObj = item.getTag(R.id.view_holder);
                if (holderObj instanceof BaseNewsItemViewHolder) {
                    BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder) holderObj;

                    // hide extraBar
                    View extraBar = holder.extraInfoBar.contentArea;
                    // GONE also removes the space the extra bar took in the layout.
                    if (extraBar != null) {
                        extraBar.setVisibility(View.GONE);
                    }

                    // replace icon
                    ImageView iconView = holder.iconView;
                    if (iconView != null) {
                        iconView.setImageResource(rankIcons[topAt]);
                    }

                    // show split unless previous item is split
                    final View footerView = holder.footerView;
                    // Without a callback the previous item can't be looked up, so the footer keeps
                    // whatever the wrapped bind set.
                    if (footerView != null && callback != null) {
                        boolean shouldShow = true;

                        final int previousItemPos = index - 1;
                        if (previousItemPos >= 0) {
                            // hide if prev
                            OneNewsInfo prevNewsInfo = callback.getNewsInfoAt(previousItemPos);
                            // For example, at index 4 with a common split item at 3, the footer
                            // becomes INVISIBLE and keeps its space. Index 0 has no previous item,
                            // so its footer shows.
                            if (prevNewsInfo != null && prevNewsInfo.displayType == NewsDisplayType.DISPLAY_TYPE_SPLIT_COMMON) {
                                shouldShow = false;
                            }
                        }

                        footerView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        View ret;
        if (wrapped == null) {
            ret = null;
        }
        else {
            // Throws ClassCastException if the wrapped renderer returns a view that is not a
            // ListItemLayout.
            ListItemLayout sub = (ListItemLayout) wrapped.createView(activity, newsInfo, type, onClickProvider);
            ret = new ListItemTopLayout(activity).wrapAsTopItem(sub);
        }
        return ret;
    }
}
