/*
 * A base for decorators that pass the binding step unchanged to the wrapped renderer, leaving view
 * creation to subclasses.
 */
package com.evrovan.toptennews.newsitem.view;

import android.view.View;

import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.newslist.NewsListAdapter;

public abstract class ForwardingItemDecorator extends WrappingItemDecorator {

    /**
     * Subclasses that add their own binding, such as AdItemDecorator, call this first so the inner
     * content is bound before it is decorated.
     */
    @Override
    public void bindView(View holder, int position, OneNewsInfo info, ChannelInfo channelInfo,
                         boolean showDebugInfo, NewsDisplayWrapperType wrapperType,
                         OnClickProvider onClickProvider, NewsListAdapter.AdapterCallback callback,
                         Object[] extras) {
        // A decorator with nothing wrapped binds nothing and simply returns.
        if (wrapped != null) {
            wrapped.bindView(holder, position, info, channelInfo, showDebugInfo, wrapperType, onClickProvider, callback, extras);
        }
    }

}
