/*
 * Inflates the three-picture layout and otherwise relies entirely on the binding inherited from
 * NormalNewsItem.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.listener.OnClickProvider;

public class ThreePicNewsItem extends NormalNewsItem {

	@Override
    public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
    	View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_newslist_item_threepic, null);
    	// The returned holder is ignored here; binding later reads it back through the inherited
    	// bindView.
    	this.bindHolder(view, info, wrapType, itemClickProvider);
		view.setOnClickListener(itemClickProvider != null ? itemClickProvider.getOnClickListener() : null);
		return view;
	}

}
