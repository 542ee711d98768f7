package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;

/**
 * Creates and binds the view for one news list entry.
 */
public interface NewsItemRenderer {
    /**
     * @brief create view for display item
     * @param activity that host view by it
     * @param newsInfo data source, used to fill view
     * @return newly created view
     */
    View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider);

    /**
     * Fills a view from createView with newsInfo. Payload meaning is up to each renderer;
     * TopRankNewsItem reads payloads[0] as a rank.
     */
    void bindView(View item, int index, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads);
}
