/*
 * Renders a skinned "unliked" row whose whole body and revoke text both use the provider's
 * listener. Binding fills in the reason tip and attaches the item.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;

public class UnlikeNewsItem implements NewsItemRenderer {
	@Override
    public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_layout_news_item_unlike, null);
		SkinManager.applySkin(view);
		view.setOnClickListener(itemClickProvider == null ? null : itemClickProvider.getOnClickListener());
		// The revoke text gets the same listener as the row, so that handler serves both taps.
		view.findViewById(R.id.revoke_text_view).setOnClickListener(itemClickProvider != null ? itemClickProvider.getOnClickListener() : null);
		return view;
	}

	@Override
	public void bindView(View view, int pos, OneNewsInfo info,
			ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider,
			AdapterCallback adapterCallback, Object[] args) {
		TextView tipTV = (TextView)view.findViewById(R.id.tip_text_view);
		// The tip text is refreshed on every bind, because recycled views may still show a
		// previous item's reason.
		tipTV.setText(info.getUnlikeReasonTip());
		view.setTag(R.id.news_list_item_tag_info, info);
	}
}
