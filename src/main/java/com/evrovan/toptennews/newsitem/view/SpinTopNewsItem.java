/*
 * Renders a top-pinned item through the normal item binding, adding a picture frame that is hidden
 * when the item has no first image.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;

public class SpinTopNewsItem extends NormalNewsItem {
	/**
	 * Adds the picture frame to the base holder. createView fills it after bindHolder has built
	 * the holder.
	 */
	public static class SpinTopHolder extends BaseNewsItemViewHolder {
        public FrameLayout picWrapper;
	}
	
	@Override
	public BaseNewsItemViewHolder newHolder() {
        return new SpinTopHolder();
    }

	@Override
    public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_newslist_item_spintop, null);
    	// The holder from bindHolder is cast to SpinTopHolder, the type that newHolder supplies
    	// here.
    	SpinTopHolder holder = (SpinTopHolder) this.bindHolder(view, info, wrapType, itemClickProvider);
    	holder.picWrapper = (FrameLayout) view.findViewById(R.id.pic_wrapper);
		view.setOnClickListener(itemClickProvider == null ? null : itemClickProvider.getOnClickListener());
		return view;
	}
	
	@Override
	public void bindView(View view, int pos, OneNewsInfo info,  ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider, AdapterCallback adapterCallback, Object[] args) {
		super.bindView(view, pos, info, channelInfo, isMoving, wrapType, itemClickProvider, adapterCallback, args);
		// Only the first URL is checked. The wrapper is hidden when it is missing and shown
		// otherwise.
		boolean noImage = info.imageUrl[0] == null || TextUtils.equals(info.imageUrl[0], "");
		// The holder is read back from the view tag. A tag of any other type skips the visibility
		// change without error.
		Object viewHolderObj = view.getTag(R.id.view_holder);
		if (viewHolderObj instanceof SpinTopHolder) {
			SpinTopHolder holder = (SpinTopHolder) viewHolderObj;
			if (holder != null && holder.picWrapper != null) {
				holder.picWrapper.setVisibility(noImage ? View.GONE : View.VISIBLE);
			}
		}
    }
}
