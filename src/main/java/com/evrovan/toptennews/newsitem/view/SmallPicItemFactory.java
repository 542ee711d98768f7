/*
 * Builds rows with one small picture and an extra bar. createView inflates the layout that
 * getLayoutId returns, so subclasses can swap layouts without changing the binding. newHolder
 * presets a second extra bar on the ExtraBarViewHolder. After the common binding, bindView makes
 * the content areas of both bars visible.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.holder.ExtraBarViewHolder;
import com.evrovan.toptennews.newsitem.ui.ItemViewGroup;

public class SmallPicItemFactory extends NormalNewsItem {

	@Override
	public BaseNewsItemViewHolder newHolder() {
		// secondExtraBar starts as an empty ItemViewGroup, so that bindView can always reach
		// secondExtraBar.contentArea.
		ExtraBarViewHolder holder = new ExtraBarViewHolder();
		holder.secondExtraBar = new ItemViewGroup();
		return holder;
	}
	
	/**
	 * Subclasses override this to use another layout with the same view ids.
	 */
	protected int getLayoutId() {
		return R.layout.ttns_newslist_item_onesmallpic;
	}
	
	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
						   OnClickProvider clickProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View result = inflater.inflate(getLayoutId(), null);
		
		// bindHolder is expected to create and tag the holder from newHolder. bindView reads it
		// back from the R.id.view_holder tag.
		bindHolder(result, newsInfo, wrapType, clickProvider);
        View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
        result.setOnClickListener(listener);
        return result;
	}

	@Override
	public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo,
						 boolean firstLaunch, NewsDisplayWrapperType wrapType,
			OnClickProvider listenProvider, NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
		super.bindView(itemView, position, newsInfo, channelInfo, firstLaunch, wrapType,
				listenProvider, adapterCallback, payloads);
		ExtraBarViewHolder holder = (ExtraBarViewHolder)itemView.getTag(R.id.view_holder);
		// Both bars are forced visible after the common binding, whatever it set before.
		holder.extraInfoBar.contentArea.setVisibility(View.VISIBLE);
		holder.secondExtraBar.contentArea.setVisibility(View.VISIBLE);
	}

}
