/*
 * Renders the "last refreshed here" marker row. The cloud-configured type picks the layout and
 * whether an elapsed-time text appears. That text comes from the stored refresh time of the
 * selected category.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback;
import com.evrovan.toptennews.utils.configs.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePosNewsItem extends NormalNewsItem {

	@Override
	public View createView(Activity ctx, OneNewsInfo info, NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider) {
    	int layoutId;
    	// Type 0 uses the first layout. Types 1, 2 and any other value use updatepos2.
    	int type = CloudConfigs.getInt(CloudConfigIndex.UPDATE_POS_TYPE);
    	switch(type) {
    	case 0:
    		layoutId = R.layout.ttns_newslist_item_updatepos;
    		break;
    	case 1:
    	case 2:
    		layoutId = R.layout.ttns_newslist_item_updatepos2;
    		break;
    	default:
    		layoutId = R.layout.ttns_newslist_item_updatepos2;
    	}
    	View view = LayoutInflater.from(ctx).inflate(layoutId, null);
    	SkinManager.applySkin(view);
		view.setOnClickListener(itemClickProvider == null ? null : itemClickProvider.getOnClickListener());
		return view;
	}

	@Override
	public BaseNewsItemViewHolder newHolder() {
		// No holder is used. bindView does not call super and looks views up directly.
		return null;
	}
	
	@Override
	public void bindView(View view, int pos, OneNewsInfo info,  ChannelInfo channelInfo, boolean isMoving,
			NewsDisplayWrapperType wrapType, OnClickProvider itemClickProvider, AdapterCallback adapterCallback, Object[] args) {
		// The type is read again at bind time. Type 2 hides the duration text, and every other
		// value computes and shows it.
		int type = CloudConfigs.getInt(CloudConfigIndex.UPDATE_POS_TYPE);
		if (type == 2) {
			view.findViewById(R.id.tv_duration).setVisibility(View.GONE);
		} else {
			long lastUpdateTime = 0;
			// A JSON object that maps a category name to a timestamp in seconds, which is compared
			// against now / 1000.
			String updateTimes = Config.getInstance().getString(Config.ConfigIndex.Conf_News_LatestRefresh_Categoty_Timestamp);
			if (!TextUtils.isEmpty(updateTimes)) {  
				try {
					JSONObject updateTimesObj = new JSONObject(updateTimes);
					// If the selected category has no key, getLong throws JSONException. That is
					// caught, and lastUpdateTime stays 0.
					lastUpdateTime = updateTimesObj.getLong(CategoryManager.getInstance().getSelectedName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			long now = System.currentTimeMillis() / 1000;
			// A missing time gives duration 0, which shows the short "just updated" text.
			long duration = lastUpdateTime == 0 ? 0 : now - lastUpdateTime;
			
			TextView durationTV = (TextView) view.findViewById(R.id.tv_duration);
			Resources resources = view.getResources();
			durationTV.setText(formatElapsed(resources, duration));
		}
    }

	/**
	 * Example: 45 s gives the short string. 3700 s gives 3700 / 60 = 61 minutes, which is not
	 * under 60, so it shows 1小时. 90000 s shows 1天.
	 */
	private String formatElapsed(Resources resources, long duration) {
		String result;
		if (duration < 60) {
			result = resources.getString(R.string.news_list_item_update_short);
		} else {
			String format;
			if (duration / 60 < 60) {
				format = duration / 60 + "分钟";
			} else if (duration < 86400) {
				format = duration / 3600 + "小时";
			} else {
				format = duration / 86400 + "天";
			}
			result = String.format(resources.getString(R.string.news_list_item_update_long), format);
		}
		return result;
	}
}
