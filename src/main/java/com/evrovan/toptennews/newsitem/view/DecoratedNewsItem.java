/*
 * Puts one change on top of the renderer held in the inherited wrapped field. View creation passes
 * straight through, while binding passes through and is then adjusted. With no wrapped renderer,
 * createView returns null and bindView does nothing.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

/**
 * @brief delegates to the wrapped item and hides the ban button of its holder after binding
 */
public class DecoratedNewsItem extends WrappingItemDecorator {
    @Override public void bindView(View item, int index, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads){
        if (wrapped != null) {
            wrapped.bindView(item, index, newsInfo, channelInfo, viewable, type, clickProvider, callback, payloads);
            // The button is changed only after the wrapped bind, so that bind can't set its
            // visibility again. INVISIBLE keeps its space in the layout, and tags that are not a
            // BaseNewsItemViewHolder are left alone.
            Object holderObj = item.getTag(R.id.view_holder);
            if (holderObj instanceof BaseNewsItemViewHolder) {
                BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder) holderObj;
                holder.setBanButtonVisibility(View.INVISIBLE);
            }
        }
    }

    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider){
        return wrapped == null ? null : wrapped.createView(activity, newsInfo, type, onClickProvider);
    }
}
