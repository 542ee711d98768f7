/*
 * Renders a video item on top of the normal item binding. It chooses between playing inside the
 * list and sending play to the detail page, then shows the play count. createView records the play
 * button and its parent container. bindView switches the container's clickability, the holder flag
 * and the two play icons between the modes.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;

public class VideoNewsItem2 extends NormalNewsItem {

	/**
	 * Extends the base holder with the play button, its parent container and the inline-play flag
	 * set during binding.
	 */
	public static class VideoHolder extends BaseNewsItemViewHolder {
		public ImageView playButton;
		public boolean inlinePlayEnabled = false;
	    public View container;
	    public View videoHiddenView;
	}
	
	@Override
	public BaseNewsItemViewHolder newHolder() {
        return new VideoHolder();
    }
	
    @Override
    public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
    	View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_newslist_item_video, null);
    	VideoHolder holder = (VideoHolder) this.bindHolder(view, info, wrapType, itemClickProvider);
    	holder.playButton = (ImageView) view.findViewById(R.id.video_play_btn);
    	// The container is the play button's direct parent view. It becomes the inline-play tap
    	// target.
    	holder.container = (View) holder.playButton.getParent();
    	return view;
	}

    @Override
	public void bindView(View view, int pos, OneNewsInfo info,  ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider, AdapterCallback adapterCallback, Object[] args) {
		super.bindView(view, pos, info, channelInfo, isMoving, wrapType, itemClickProvider, adapterCallback, args);
		
		VideoHolder holder = (VideoHolder) view.getTag(R.id.view_holder);
		
		// Requires a OneNewsVideoInfo; any other info type throws ClassCastException here.
		OneNewsVideoInfo videoInfo = (OneNewsVideoInfo) info;
		
		if (holder.videoHiddenView != null) {
			holder.videoHiddenView.setVisibility(View.GONE);
		}
		
		// The play button never takes taps itself; taps go to the container or to the row.
		holder.playButton.setClickable(false);
		// Mode switching runs only when a first image URL exists. Otherwise the container and flag
		// keep whatever state the recycled view last had.
		if (videoInfo.imageUrl.length > 0 && videoInfo.imageUrl[0] != null) {
			// Thumbnails are loaded here only when isMoving is true.
			if (isMoving) {
				holder.loadThumbnails(info);
			}
			boolean playInDetail = CloudConfigs.getBoolean(CloudConfigIndex.PLAY_IN_DETAIL);
			// Detail playback needs the config flag on, a known channel other than "大图视频", and a
			// page type other than 2. Every other case plays inline.
			if (playInDetail && channelInfo != null && !channelInfo.getName().equals("大图视频") && NewsDataManager.getInstance().getPageType() != 2) {
				holder.container.setClickable(false);
				holder.inlinePlayEnabled = false;
				if (holder.extraInfoBar != null) {
					holder.extraInfoBar.detailPlayIcon.setVisibility(View.VISIBLE);
					holder.extraInfoBar.inlinePlayIcon.setVisibility(View.GONE);
				}
			} else {
				holder.inlinePlayEnabled = true;
				holder.container.setClickable(true);
				holder.container.setOnClickListener(itemClickProvider == null ? null : itemClickProvider.getOnClickListener());

				if (holder.extraInfoBar != null) {
					holder.extraInfoBar.detailPlayIcon.setVisibility(View.GONE);
					holder.extraInfoBar.inlinePlayIcon.setVisibility(View.VISIBLE);
				}

				// Touch events on the item are never consumed here
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}
		// Negative counts are stored back as 0 on the info before the text is built.
		if (videoInfo.play_count <= 0) {
			videoInfo.play_count = 0;
		}
		holder.extraInfoBar.playCountText.setText(videoInfo.getPlayCountText());
		
		view.setOnClickListener(itemClickProvider == null ? null : itemClickProvider.getOnClickListener());
	}
}
