/*
 * Renders a skinned row shown after an item is disliked and removed. The row is clickable as a
 * whole, and binding only attaches the news item to the view.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;

public class UnlikeDeleteNewsItem implements NewsItemRenderer {
	@Override
	public View createView(Activity ctx, OneNewsInfo info,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_layout_news_item_unlike_delete, null);
		SkinManager.applySkin(view);
		// The listener set here stays for the view's life, because bindView never replaces it.
		view.setOnClickListener(itemClickProvider != null ? itemClickProvider.getOnClickListener() : null);
		return view;
	}

	@Override
	public void bindView(View view, int pos, OneNewsInfo info,
			ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider,
			AdapterCallback adapterCallback, Object[] args) {
	    // The layout content is static, so storing the item under this tag is all that changes
	    // between bindings.
	    view.setTag(R.id.news_list_item_tag_info, info);
	}

}
