/*
 * Builds video rows: a video length shown over the picture, and the play count placed in both
 * extra bars. The small-picture binding is reused, but createView inflates its own video layout
 * instead of calling getLayoutId. newHolder returns a VideoHolder, to which createView adds the
 * time text and info area after bindHolder has filled the common fields. bindView expects the item
 * to be a OneNewsVideoInfo.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.holder.ExtraBarViewHolder;

public class VideoItemFactory extends SmallPicItemFactory {

	/**
	 * Adds the length label and the info area for video rows.
	 */
	public class VideoHolder extends ExtraBarViewHolder {
		TextView timeText;
		View infoArea;
	}

	@Override
	public BaseNewsItemViewHolder newHolder() {
		// Unlike the parent, this does not preset secondExtraBar, which is why bindView checks the
		// bars for null.
		return new VideoHolder();
	}

	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
						   OnClickProvider clickProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View result = inflater.inflate(R.layout.ttns_newslist_item_recomended_video, null);

		// The cast holds because newHolder returns a VideoHolder.
		VideoHolder holder = (VideoHolder) bindHolder(result, newsInfo, wrapType, clickProvider);
		holder.timeText = (TextView)result.findViewById(R.id.video_info_time);
		holder.infoArea = result.findViewById(R.id.video_info_area);

		final View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
		result.setOnClickListener(listener);
		return result;
	}

	@Override
	public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo,
						 boolean firstLaunch, NewsDisplayWrapperType wrapType,
			OnClickProvider listenProvider, NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
		super.bindView(itemView, position, newsInfo, channelInfo, firstLaunch, wrapType,
				listenProvider, adapterCallback, payloads);
		VideoHolder holder = (VideoHolder) itemView.getTag(R.id.view_holder);

		// A length of exactly "00:00" is treated as unknown and hides the label. Any other text,
		// such as "03:25", is shown. Precondition: newsInfo must be a OneNewsVideoInfo, or the
		// cast throws.
		if (!((OneNewsVideoInfo) newsInfo).getTimeText().equals("00:00")) {
			holder.timeText.setText(((OneNewsVideoInfo) newsInfo).getTimeText());
			holder.timeText.setVisibility(View.VISIBLE);
		} else {
			holder.timeText.setVisibility(View.GONE);
		}

		if (holder.extraInfoBar != null) {
            // The bars' time field shows the play count instead of a time.
            holder.extraInfoBar.timeText.setText(((OneNewsVideoInfo) newsInfo).getPlayCountText());
        }

        if (holder.secondExtraBar != null) {
            holder.secondExtraBar.timeText.setText(((OneNewsVideoInfo) newsInfo).getPlayCountText());
        }
	}
}
