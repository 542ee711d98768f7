/*
 * Renders a selection row with a title, source text and one thumbnail. createView inflates the
 * layout, builds a plain BaseNewsItemViewHolder by hand, sets a click listener on the whole row
 * and stores the holder in the view tag. bindView reads that holder back and fills the title, read
 * state, source and image.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class SelectionNewsItem implements NewsItemRenderer {
    @Override public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        View v = LayoutInflater.from(activity).inflate(R.layout.ttns_newslist_item_selection, null);

        BaseNewsItemViewHolder holder = new BaseNewsItemViewHolder();
        holder.stateText = (StateTextView) v.findViewById(R.id.news_title);
        holder.extraInfoBar.sourceText = (TextView) v.findViewById(R.id.item_source);
        holder.thumbViews[0] = (SimpleDraweeView) v.findViewById(R.id.img);

        // The whole row takes the provider's listener; with no provider the listener is cleared.
        v.setOnClickListener(onClickProvider == null ? null : onClickProvider.getOnClickListener());
        SkinManager.applySkin(v);
        v.setTag(R.id.view_holder, holder);

        return v;
    }

    @Override public void bindView(View item, int index, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads) {
        // The cast needs a view made by this createView, where the holder was tagged.
        BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder)item.getTag(R.id.view_holder);

        holder.stateText.setText(newsInfo.title);

        NormalNewsItem.setTitleRead(holder.stateText, newsInfo.hasRead);

        if (holder.extraInfoBar != null) {
            holder.extraInfoBar.sourceText.setText(newsInfo.source);
        }

        // A null or empty first image URL hides the thumbnail; otherwise the thumbnail is shown
        // and loaded from the parsed URI. Both branches set visibility, so the result does not
        // depend on what the view showed before.
        if (newsInfo.imageUrl[0] != null && newsInfo.imageUrl[0].length() > 0) {
            holder.thumbViews[0].setVisibility(View.VISIBLE);
            holder.thumbViews[0].setImageURI(Uri.parse(newsInfo.imageUrl[0]));
        }
        else {
            holder.thumbViews[0].setVisibility(View.GONE);
        }
    }
}
