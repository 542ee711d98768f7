/*
 * Builds list rows for items without pictures. The holder changes the content wrapper's bottom
 * margin whenever the extra bar is shown or hidden. createView lets bindHolder build the holder
 * from newHolder, then stores the content wrapper on it, so the margin logic works only once that
 * lookup is done.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class NoPicItemFactory extends NormalNewsItem {

	/**
	 * Keeps the content wrapper so the bottom spacing can follow the extra bar.
	 */
	public static class NoPicHolder extends BaseNewsItemViewHolder {
		ViewGroup contentWrapper;

		@Override
		public void setExtraBarVisible(boolean visible) {
			super.setExtraBarVisible(visible);
			// contentWrapper is assigned only after bindHolder returns in createView. Any earlier
			// call leaves the margin untouched.
			if (contentWrapper != null) {
				ViewGroup.MarginLayoutParams
						lp = (ViewGroup.MarginLayoutParams) contentWrapper.getLayoutParams();
				if (lp != null) {
					Resources res = contentWrapper.getResources();
					// With the bar visible the wrapper uses the bottom padding dimension; with it
					// hidden it uses the top padding dimension, which keeps the spacing of a
					// bar-less row even.
					lp.bottomMargin = res.getDimensionPixelSize(visible ?
									R.dimen.news_list_item_padding_bottom :
									R.dimen.news_list_item_padding_top);
					// Setting the same params object again makes the view lay out with the new
					// margin.
					contentWrapper.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public BaseNewsItemViewHolder newHolder() {
		return new NoPicHolder();
	}

	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType,
			OnClickProvider clickProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
        View result = inflater.inflate(R.layout.ttns_newslist_item_nopic, null);
        
		// The cast holds because newHolder returns a NoPicHolder.
		NoPicHolder holder = (NoPicHolder) bindHolder(result, newsInfo, wrapType, clickProvider);
		holder.contentWrapper = (ViewGroup) result.findViewById(R.id.content_wrapper);

		final View.OnClickListener listener = clickProvider == null ? null : clickProvider.getOnClickListener();
        result.setOnClickListener(listener);
        return result;
	}

}
