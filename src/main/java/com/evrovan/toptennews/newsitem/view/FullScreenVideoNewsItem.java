/*
 * A video list item that uses a full-screen layout and a holder with extra title and share views.
 * createView lets VideoNewsItem inflate the layout from getLayoutId and build the holder through
 * newHolder, then looks up the extra views. bindView runs the parent bind first, then sets the
 * title, hides the share bar, shows the extra bar and wires the share buttons.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class FullScreenVideoNewsItem extends VideoNewsItem {
    /**
     * Overriding this makes the inherited createView inflate the full-screen layout.
     */
    @Override protected int getLayoutId() {
        return R.layout.ttns_newslist_item_video_full_screen;
    }

    /**
     * The cast to FullScreenVideoHolder in createView and bindView holds only because this returns
     * that type.
     */
    @Override public BaseNewsItemViewHolder newHolder() {
        return new FullScreenVideoNewsItem.FullScreenVideoHolder();
    }

    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        View ret = super.createView(activity, newsInfo, type, onClickProvider);

        // The extra views are looked up here, after the parent built and tagged the holder; until
        // then they are null, and bindView uses them without checks.
        final FullScreenVideoHolder holder = (FullScreenVideoHolder)ret.getTag(R.id.view_holder);
        holder.titleText4 = (TextView)ret.findViewById(R.id.top_title_text);
        holder.shareBar = ret.findViewById(R.id.video_share_bar);
        holder.extraShareBtn = ret.findViewById(R.id.video_extra_share);
        holder.shareFriendsBtn = ret.findViewById(R.id.share_friends_btn);
        holder.shareMomentsBtn = ret.findViewById(R.id.share_moments_btn);

        return ret;
    }

    @Override public void bindView(View item, int index, OneNewsInfo oneNewsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads) {
        super.bindView(item, index, oneNewsInfo, channelInfo, viewable, type, clickProvider, callback, payloads);

        FullScreenVideoHolder holder = (FullScreenVideoHolder)item.getTag(R.id.view_holder);
        holder.titleText4.setText(oneNewsInfo.title);
        holder.titleText4.setVisibility(View.VISIBLE);
        holder.shareBar.setVisibility(View.GONE);
        holder.setExtraBarVisible(true);
        // The font size is re-applied only when the title view implements FontSizeAdjustable.
        if (holder.titleText4 instanceof FontSizeAdjustable) {
            FontSizeAdjustable adjustable = (FontSizeAdjustable)(holder.titleText4);
            adjustable.getAndSizeFontSize();
        }

        // click
        holder.extraShareBtn.setOnClickListener(clickProvider == null ? null : clickProvider.getOnClickListener());
        // Each share button, including the one above, gets the provider's listener; with no
        // provider their listeners are cleared.
        holder.shareFriendsBtn.setOnClickListener(clickProvider == null ? null : clickProvider.getOnClickListener());
        holder.shareMomentsBtn.setOnClickListener(clickProvider == null ? null : clickProvider.getOnClickListener());
    }

    public static class FullScreenVideoHolder extends VideoHolder {
        public TextView titleText4;
        public View shareBar;
        public View extraShareBtn;
        public View shareFriendsBtn;
        public View shareMomentsBtn;
    }
}
