/*
 * Custom LinearLayout that shows a label and a vertical stack of related news rows, each built by
 * the no-picture renderer from the news-item registry. onFinishInflate must run first to find the
 * container and label views, and until then binding, clearing and setting the label do nothing.
 * setNewsItems binds each item into the row at its position, reusing existing rows when the count
 * matches the last list. Each row's click sends a relative-news pingback before handing the click
 * to the caller's handler.
 */
package com.evrovan.toptennews.relativenews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.skin.SkinIndex;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.newsitem.view.NewsItemRenderer;
import com.evrovan.toptennews.newsitem.view.NewsItemRegistry;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.pingback.PingbackExport;

import java.util.List;

public class RelativeNewsLayout extends LinearLayout {

    private LinearLayout newsContainer;

    private TextView labelText;

    /**
     * The list last bound; its size decides whether the next call can reuse rows.
     */
    private List<OneNewsInfo> newsItems;

    public RelativeNewsLayout(Context context) {
        super(context);
    }

    public RelativeNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // If these ids are missing from the inflated layout the fields stay null and the methods
        // below skip their work.
        newsContainer = (LinearLayout) findViewById(R.id.news_container);
        labelText = (TextView) findViewById(R.id.relative_label_text);
    }

    /**
     * 设置相关新闻
     *
     * @param items   新闻列表
     * @param handler 点击处理
     */
    public void setNewsItems(List<OneNewsInfo> items, final NewsListItemHandler handler) {
        // A null or empty list clears the rows but leaves newsItems as it was.
        if (items != null && items.size() > 0) {
            // 新闻数量不一致时清空已有视图
            if (newsItems != null && newsItems.size() != items.size()) {
                // Clearing on a size change avoids leftover rows past the new end; with equal
                // sizes, e.g. three items replacing three, rows 0 to 2 are rebound in place
                // instead of rebuilt.
                removeAllViews();
            }
            newsItems = items;
            int index = 0;
            for (final OneNewsInfo info : newsItems) {
                // The total count goes with each call so the last row can hide its footer.
                bindNewsItem(info, handler, index, newsItems.size());
                index++;
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * Binds one item into the container row at index, creating the row when no usable one exists
     * there.
     */
    private void bindNewsItem(final OneNewsInfo info, final NewsListItemHandler handler, int index, int itemCount) {
        if (info == null || newsContainer == null) {
            return;
        }
        View ret = null;
        Object viewHolder = null;
        // getChildAt returns null past the last row, and the exception from getTag is caught, so
        // that case falls through to creating a new row.
        try {
            ret = newsContainer.getChildAt(index);
            viewHolder = ret.getTag(R.id.view_holder);
            // A row without a BaseNewsItemViewHolder tag is not reused; a new row is inserted at
            // this index and pushes it down.
            if (!(viewHolder instanceof BaseNewsItemViewHolder)) {
                ret = null;
            }
        } catch (Exception e) {
            viewHolder = null;
        }

        // Every row uses the no-picture renderer, whatever display type the item has.
        NewsItemRenderer itemRenderer = NewsItemRegistry.getInstance().getItem(NewsDisplayType.DISPLAY_TYPE_NOPIC, NewsDisplayWrapperType.wrapper_none);

        if (ret == null) {
            // The cast requires this layout's context to be an Activity; the holder is read back
            // from the view_holder tag, and if the renderer left none there the null check below
            // skips all binding for this row.
            ret = itemRenderer.createView((Activity) getContext(), info, NewsDisplayWrapperType.wrapper_none, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ret.setTag(R.id.news_list_item_parent_view, Boolean.valueOf(true));
            newsContainer.addView(ret, index, layoutParams);
            ret.setBackgroundDrawable(getResources().getDrawable(R.drawable.ttns_skin_light_comment_list_item_bg));
            SkinManager.bindSkinTag(ret, "DRAW_COMMENT_LIST_ITEM_BK");
            viewHolder = ret.getTag(R.id.view_holder);
        }

        final BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder) viewHolder;

        if (holder != null) {
            if (null != holder.stateText) {
                // Title color and font are applied on every bind, reused rows included.
                holder.stateText.setTextColor(getResources()
                        .getColorStateList(R.color.ttns_skin_light_relative_news_list_title_text_color));
                if (holder.stateText instanceof FontSizeAdjustable) {
                    ((FontSizeAdjustable) holder.stateText).setFontType(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE);
                }
                SkinManager.bindSkinTag(holder.stateText, "COLOR_RELATIVE_NEWSLIST_TITLE");
                SkinManager.bindSkinTag(holder.stateText, "FONT_RELATIVE_NEWSLIST_TITLE");
            }
            holder.setBanButtonVisibility(View.GONE);
            holder.setExtraBarVisible(false);

            // bindView fills the row from the item; position 0 is passed for every row, not index.
            itemRenderer.bindView(ret, 0, info, null, true, NewsDisplayWrapperType.wrapper_none, null, null, null);
            ret.setTag(R.id.news_list_item_tag_info, info);

            // handler is captured from setNewsItems and must be non-null when the row is clicked,
            // since its listener is called right after the pingback.
            ret.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    PingbackExport.pingClickRelativeNews(info);
                    handler.getOnClickListener().onClick(v);
                }
            });

            if (holder.footerView != null) {
                // Only the final row hides its footer; others get side margins from
                // comment_list_item_padding.
                if (index == itemCount - 1) {
                    holder.footerView.setVisibility(View.GONE);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) holder.footerView
                            .getLayoutParams();
                    layoutParams.leftMargin = layoutParams.rightMargin = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.comment_list_item_padding);
                }
            }
            // The ban button ends up INVISIBLE after binding, keeping its space; the earlier GONE
            // applies only while bindView runs.
            holder.setBanButtonVisibility(View.INVISIBLE);
        }
    }

    public void setRelatvieNewsText(String text) {
        if (labelText != null) {
            labelText.setText(text);
        }
    }

    /**
     * Overridden to clear only the news rows, so the label stays; setNewsItems relies on this when
     * lists change size.
     */
    @Override
    public void removeAllViews() {
        if (newsContainer != null && newsContainer.getChildCount() > 0) {
            newsContainer.removeAllViews();
        }
    }
}
