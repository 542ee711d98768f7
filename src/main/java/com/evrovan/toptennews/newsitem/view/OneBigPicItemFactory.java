/*
 * Builds rows with one big picture. Ad rows also get their picture's aspect ratio and, in one
 * named channel, a full-width layout. createView inflates the layout, lets bindHolder create the
 * OneBigPicHolder and then fills in the extra views that this layout adds. bindView runs the
 * common binding first. For ad items it then sets the first thumbnail's aspect ratio. Only when
 * the channel's name matches does it rework the margins, title placement, divider height and
 * padding.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.view.StateSizeTextView;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class OneBigPicItemFactory extends NormalNewsItem {

    /**
     * Adds the views that the full-width ad layout moves or reveals. Any of them may be null if
     * the layout lacks the id, so bindView checks each one.
     */
    public static class OneBigPicHolder extends BaseNewsItemViewHolder {
        public LinearLayout wholeVideoArea;
        public LinearLayout extraInfoBar2;
        public StateSizeTextView topTitleText;
        public View splitLine;
        public FrameLayout innerTitleBg;
    }

    @Override
    public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
                           OnClickProvider clickProvider) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View result = inflater.inflate(R.layout.ttns_newslist_item_onebigpic, null);
        // The cast holds because newHolder returns a OneBigPicHolder.
        OneBigPicHolder holder = (OneBigPicHolder) bindHolder(result, newsInfo, wrapType, clickProvider);
        holder.wholeVideoArea = (LinearLayout)result.findViewById(R.id.whole_video_arae);
        holder.extraInfoBar2 = (LinearLayout)result.findViewById(R.id.news_extra_info_bar);
        holder.topTitleText = (StateSizeTextView)result.findViewById(R.id.top_title_text);
        holder.splitLine = result.findViewById(R.id.newslist_item_split);
        holder.innerTitleBg = (FrameLayout) result.findViewById(R.id.inner_title_bg);
        final View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
        result.setOnClickListener(listener);
        return result;
    }

    @Override
    public BaseNewsItemViewHolder newHolder() {
        return new OneBigPicHolder();
    }

    @Override
    public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo,
                         boolean firstLaunch, NewsDisplayWrapperType wrapType, OnClickProvider listenProvider,
                         NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
        // Ad handling below only adjusts what the common binding has already filled.
        super.bindView(itemView, position, newsInfo, channelInfo, firstLaunch, wrapType, listenProvider,
        		adapterCallback, payloads);
        if (newsInfo != null && newsInfo.isCommercial()) {
            OneBigPicHolder holder = (OneBigPicHolder)itemView.getTag(R.id.view_holder);
            // The ad picture keeps the aspect ratio given with the item, instead of a fixed one.
            if (holder != null && holder.thumbViews[0] != null) {
                holder.thumbViews[0].setAspectRatio((float) newsInfo.imageAspectRatio);
            }
            // commercial items in the big-picture video channel get the full-width layout
            if (holder != null && channelInfo != null && channelInfo.getName() != null && channelInfo.getName().equals("大图视频")) {
                // Removes the video area's side margins so the picture spans the full row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                if (holder.wholeVideoArea != null) {
                    holder.wholeVideoArea.setLayoutParams(params);
                }

                LinearLayout.LayoutParams infoBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Gives the info bar its own margins taken from the ad dimensions: left and right
                // share one value, top and bottom each have their own.
                infoBarParams.setMargins(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.big_pic_ad_margin_left_right),
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.big_pic_ad_margin_top),
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.big_pic_ad_margin_left_right),
                        itemView.getContext().getResources().getDimensionPixelSize(R.dimen.big_pic_ad_margin_bottom));
                if (holder.extraInfoBar2 != null) {
                    holder.extraInfoBar2.setLayoutParams(infoBarParams);
                }

                // The title moves from the state text to the top title above the picture, so the
                // state text is hidden.
                if (holder.stateText != null) {
                    holder.stateText.setVisibility(View.GONE);
                }
                if (holder.topTitleText != null) {
                    holder.topTitleText.setVisibility(View.VISIBLE);
                    holder.topTitleText.setText(newsInfo.title);
                    // After the text changes, the title re-applies the user's font size. This is
                    // only done when the view implements FontSizeAdjustable.
                    if (holder.topTitleText instanceof FontSizeAdjustable) {
                        holder.topTitleText.getAndSizeFontSize();
                    }
                }
                if (holder.innerTitleBg != null) {
                    holder.innerTitleBg.setVisibility(View.VISIBLE);
                }

                if (holder.splitLine != null) {
                    // The divider gets full width and a height equal to the big_pic_divider_margin
                    // dimension.
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.big_pic_divider_margin));
                    holder.splitLine.setLayoutParams(params3);
                }
                if (itemView != null) {
                    // Clears the row padding so the full-width layout reaches the edges.
                    itemView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }
}
