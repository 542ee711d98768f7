/*
 * Renders large video rows on top of the binding inherited from VideoNewsItem2. createView
 * inflates the layout from getLayoutId, builds the holder through bindHolder with the VideoHolder
 * from newHolder, and adds the image area, play button and duration text. bindView runs the parent
 * bind and then shows the play button and the duration. The static helpers of VideoHolder let
 * other code reach a list item's cover area through its view tag.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class VideoNewsItem extends VideoNewsItem2 {
    /**
     * The casts in createView and bindView need a VideoHolder, so any override must return this
     * type or a subclass.
     */
    @Override public BaseNewsItemViewHolder newHolder() {
        return new VideoHolder();
    }

    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        View ret = LayoutInflater.from(activity).inflate(getLayoutId(), null);

        VideoHolder holder = (VideoHolder)bindHolder(ret, newsInfo, type, onClickProvider);
        holder.container = ret.findViewById(R.id.img_area);

        // play Button
        holder.playButton = (ImageView) ret.findViewById(R.id.video_play_btn);
        // timeText
        holder.timeText = (TextView)ret.findViewById(R.id.video_info_time);

        return ret;
    }

    /**
     * Subclasses override this to inflate a different layout while reusing createView.
     */
    protected int getLayoutId() {
        return R.layout.ttns_newslist_item_video_large;
    }

    @Override public void bindView(View item, int index, OneNewsInfo oneNewsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads) {
        super.bindView(item, index, oneNewsInfo, channelInfo, viewable, type, clickProvider, callback, payloads);

        VideoHolder holder = (VideoHolder)item.getTag(R.id.view_holder);

        holder.playButton.setVisibility(View.VISIBLE);
        // A duration of exactly 00:00 hides the time text, and any other value, for example 03:25,
        // is shown. The item must be a OneNewsVideoInfo for these casts.
        if (!((OneNewsVideoInfo)oneNewsInfo).getTimeText().equals("00:00")) {
            holder.timeText.setText(((OneNewsVideoInfo) oneNewsInfo).getTimeText());
            holder.timeText.setVisibility(View.VISIBLE);
        }else {
            holder.timeText.setVisibility(View.GONE);
        }

        // Only the favorites wrapper wires the play button, and that path needs a non-null
        // clickProvider.
        if (type == NewsDisplayWrapperType.wrapper_fav) {
            holder.playButton.setOnClickListener(clickProvider.getOnClickListener());
        }
    }

    public static class VideoHolder extends VideoNewsItem2.VideoHolder {
        public TextView timeText;

        /**
         * 设置封面覆盖
         */
        public void setCoverVisible(boolean toVisible) {
            // Showing the cover also makes it clickable; hiding uses INVISIBLE, which keeps its
            // space, and turns clicks off. Any exception, such as from a null container, is
            // swallowed.
            try {
                if (toVisible) {
                    container.setClickable(true);
                    container.setVisibility(View.VISIBLE);
                }
                else {
                    container.setClickable(false);
                    container.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {}
        }

        /**
         * Does nothing unless the view's tag holds a VideoHolder.
         */
        public static void setCoverVisibility(View item, boolean toVisible) {
            Object holderObj = item.getTag(R.id.view_holder);
            if (holderObj != null && holderObj instanceof VideoHolder) {
                VideoHolder holder = (VideoHolder) holderObj;
                holder.setCoverVisible(toVisible);
            }
        }

        /**
         * Returns the img_area view stored by createView, or null when the tag is not a
         * VideoHolder.
         */
        public static View getCover(View newsListItem) {
            Object holderObj = newsListItem.getTag(R.id.view_holder);
            View ret = null;
            if (holderObj != null && holderObj instanceof VideoHolder)  {
                VideoHolder holder = (VideoHolder)holderObj;
                ret = holder.container;
            }
            return ret;
        }
    }
}
