/*
 * Renders a split-line row. In the "推荐" channel, bindView hides the line when the row directly
 * above or below is an update-position marker.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;

public class SplitCommonNewsItem implements NewsItemRenderer {

	@Override
    public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
    	// Unlike the other renderers, this one attaches no click listener.
    	View view = LayoutInflater.from(ctx).inflate(R.layout.ttns_newslist_item_split_common, null);
    	SkinManager.applySkin(view);
    	return view;
	}
	
	@Override
	public void bindView(View view, int pos, OneNewsInfo info,  ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider, AdapterCallback adapterCallback, Object[] args) {
		// Outside "推荐", at position 0, or with no callback, the split line is shown.
		// A null channelInfo throws here.
		if ("推荐".equals(channelInfo.getName()) && adapterCallback != null && pos > 0) {
			OneNewsInfo upInfo = adapterCallback.getNewsInfoAt(pos - 1);
			// Example: at pos 5, if row 4 is UPDATE_POS the line is hidden and row 6 is never
			// queried. Otherwise row 6 is checked, and only a non-null UPDATE_POS result there
			// hides it.
			boolean needBreak = true;
			if (upInfo != null && upInfo.displayType == NewsDisplayType.DISPLAY_TYPE_UPDATE_POS) {
				needBreak = false;
			}
			if (needBreak) {
				OneNewsInfo downInfo = adapterCallback.getNewsInfoAt(pos + 1);
				if (downInfo != null && downInfo.displayType == NewsDisplayType.DISPLAY_TYPE_UPDATE_POS) {
					needBreak = false;
				}
			}
			view.findViewById(R.id.split_view).setVisibility(needBreak ? View.VISIBLE : View.GONE);
		} else {
			view.findViewById(R.id.split_view).setVisibility(View.VISIBLE);
		}
	}
}
