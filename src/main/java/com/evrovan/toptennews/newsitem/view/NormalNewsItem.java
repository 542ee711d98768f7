/*
 * Renderer for ordinary news rows, with a holder factory other renderers can override. bindHolder
 * builds a holder from newHolder, looks up the title, picture count, footer, counter and up to
 * three thumbnails, and stores the holder on the view under R.id.view_holder. bindView reads that
 * tag back and fills the views from a OneNewsInfo. createView returns null here, so any renderer
 * that needs a view must inflate one and call bindHolder for bindView to find a holder.
 */
package com.evrovan.toptennews.newsitem.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class NormalNewsItem implements NewsItemRenderer {
    /**
     * Factory hook: overriding it lets a renderer get its own holder type from bindHolder and cast
     * the tag to it later.
     */
    public BaseNewsItemViewHolder newHolder() {
        return new BaseNewsItemViewHolder();
    }

    @Override
    public View createView(Activity activity, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider onClickProvider) {
        return null;
    }

    @Override public void bindView(View item, int index, OneNewsInfo oneNewsInfo, ChannelInfo channelInfo, boolean viewable, NewsDisplayWrapperType type, OnClickProvider clickProvider, NewsListAdapter.AdapterCallback callback, Object[] payloads) {
        Object holderObj = item.getTag(R.id.view_holder);
        // Returns without binding when the view has no holder tag, such as a view not prepared by
        // bindHolder.
        if (holderObj == null || !(holderObj instanceof BaseNewsItemViewHolder)) {
            return;
        }
        BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder)holderObj;

        holder.stateText.setText(oneNewsInfo.title);
        // The history wrapper skips the read state, so the title keeps its current read styling.
        if (type != NewsDisplayWrapperType.wrapper_his) {
            setTitleRead(holder.stateText, oneNewsInfo.hasRead);
        }

        if (holder.stateText instanceof FontSizeAdjustable) {
            FontSizeAdjustable fontSizeAdjustable = (FontSizeAdjustable) holder.stateText;
            fontSizeAdjustable.getAndSizeFontSize();
        }

        // Thumbnails are loaded only for viewable rows.
        if (viewable) {
            holder.loadThumbnails(oneNewsInfo);
        }

        // bindHolder stores the pic_count view in titleText, so this is the picture count label.
        // It shows, for example, 3张 for a picture item with three entries in mlist, and is hidden
        // for other items or an empty list.
        TextView picCountView = holder.titleText;
        if (picCountView != null) {
            boolean visible = false;

            if (OneNewsPicInfo.class.isInstance(oneNewsInfo)) {
                OneNewsPicInfo picInfo = (OneNewsPicInfo) oneNewsInfo;
                int count = picInfo.mlist.size();
                if (count > 0) {
                    visible = true;
                    picCountView.setText(String.format("%d张", count));
                    picCountView.setVisibility(View.VISIBLE);
                }
            }

            if (!visible) {
                picCountView.setVisibility(View.GONE);
            }
        }

        holder.bindInfo(oneNewsInfo, item, type);

        // attach newsInfo for easy querying
        item.setTag(R.id.news_list_item_tag_info, oneNewsInfo);
    }

    /**
     * Null is skipped. A TextView that is not a StateTextView is ignored through the caught
     * ClassCastException.
     */
    public static void setTitleRead(TextView titleText, boolean hasRead) {
        if (titleText == null) {
            return;
        }
        try {
            StateTextView stateTextView = (StateTextView) titleText;
            stateTextView.setRead(hasRead);
        } catch (ClassCastException e) {
        }
    }

    /**
     * If newHolder returns null, nothing is looked up, the view stays untagged and null is
     * returned.
     */
    public BaseNewsItemViewHolder bindHolder(View v, OneNewsInfo newsInfo, NewsDisplayWrapperType type, OnClickProvider clickProvider) {
        BaseNewsItemViewHolder holder = newHolder();
        if (holder != null) {
            holder.stateText = (StateTextView) v.findViewById(R.id.news_title);
            holder.titleText = (TextView) v.findViewById(R.id.pic_count);
            holder.footerView = v.findViewById(R.id.newslist_item_split);
            holder.counterText = (TextView) v.findViewById(R.id.item_source_right);

            int[] images = {R.id.img0, R.id.img1, R.id.img2};
            for (int i = 0; i < images.length; i++) {
                // The loop stops at the first missing id, and that slot is set to null. For
                // example, a layout with img0 and img1 only shows slots 0 and 1, sets slot 2 to
                // null and stops.
                if ((holder.thumbViews[i] = (SimpleDraweeView) v.findViewById(images[i])) == null) {
                    break;
                } else {
                    holder.thumbViews[i].setVisibility(View.VISIBLE);
                }
            }

            holder.bindExtraBar(v, newsInfo, type, clickProvider);
            SkinManager.applySkin(v);

            // bindView and other renderers read the holder back from this tag.
            v.setTag(R.id.view_holder, holder);
        }
        return holder;
    }
}
