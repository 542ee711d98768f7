/*
 * Renders a plain label row that shows only the item's title. createView inflates the label
 * layout, tags a small holder holding the TextView, attaches the click listener and applies the
 * skin once. bindView then only swaps the text, so a recycled label row needs nothing else reset.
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
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public class LabelItemFactory implements NewsItemRenderer{

	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
						   OnClickProvider clickProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
        View result = inflater.inflate(R.layout.ttns_newslist_item_lable, null);
        
        // The holder is stored under R.id.view_holder. bindView reads it back from that tag, so
        // the two must use the same key.
        LabelHolder holder = new LabelHolder();
        holder.labelText = (TextView)result.findViewById(R.id.lable_text);
        result.setTag(R.id.view_holder, holder);
        
        final View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
        result.setOnClickListener(listener);
        // The skin is applied only when the row is created, not on each bind.
        SkinManager.applySkin(result);
        return result;
	}

	@Override
	public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo,
						 boolean firstLaunch, NewsDisplayWrapperType wrapType,
			OnClickProvider listenProvider, NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
		LabelHolder holder = (LabelHolder)itemView.getTag(R.id.view_holder);
		holder.labelText.setText(newsInfo.title);
	}

	/**
	 * Holds only the label view, so rebinding is a single setText.
	 */
	private static class LabelHolder {
		TextView labelText;
	}
}
