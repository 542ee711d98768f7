/*
 * Custom LinearLayout that lists related video news under a label, binding at most eight rows per
 * setNewsItems call and adding a more button after them when the list is longer. Each row is built
 * by the registry renderer for that item's own display type. Clicking more marks the layout
 * expanded, removes the button and binds the remaining items. The expanded flag stays set until
 * resetMoreExpanded is called, and while it is set later lists get no button. Row clicks send a
 * relative-news pingback and then go to the caller's handler.
 */
package com.evrovan.toptennews.relativenews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class VideoRelativeLayout extends LinearLayout {

    private LinearLayout newsContainer;
    private TextView labelText;

    private List<OneNewsInfo> newsItems;
    /**
     * Kept so bindHiddenItems can bind the rest with the same handler after the button is tapped.
     */
    private NewsListItemHandler itemListener;
    /**
     * Set by a more-button tap and cleared only by resetMoreExpanded.
     */
    private boolean moreExpanded;
    /**
     * The button last created; null until the first list longer than the limit.
     */
    private View moreButton;

    /**
     * Static, so every instance shares this limit of eight initial rows.
     */
    private static int maxVisibleCount = 8;
    /**
     * Number of rows bound by the last setNewsItems call, which is also the index where hidden
     * items start.
     */
    private int visibleCount = 0;

    public VideoRelativeLayout(Context context) {
        super(context);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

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
        if (items != null && items.size() > 0) {
            // 新闻数量不一致时清空已有视图
            if (newsItems != null && newsItems.size() != items.size()) {
                removeAllViews();
            }
            newsItems = items;
            itemListener = handler;
            // Reset per call so binding starts at row 0; with 12 items the loop binds rows 0 to 7,
            // leaves visibleCount at 8, and on the ninth item shows the button and stops.
            visibleCount = 0;
            for (final OneNewsInfo info : newsItems) {
                if (visibleCount < maxVisibleCount) {
                    // Passes the full list size, so row 7 of a 12-item list keeps its footer.
                    bindNewsItem(info, handler, visibleCount, newsItems.size());
                    visibleCount++;
                } else {
                    showMoreButton();
                    break;
                }
            }
        } else {
            removeAllViews();
        }
    }

    private void showMoreButton() {
        // Drops any button left from an earlier call so repeated lists do not stack buttons.
        newsContainer.removeView(moreButton);
        if (!moreExpanded) {
            moreButton = LayoutInflater.from(getContext()).inflate(R.layout.ttns_video_relative_more, null);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int height = getContext()
                    .getResources().getDimensionPixelSize(R.dimen.video_relative_more_item_margin);
            layoutParams.setMargins(0, height, 0, height);

            // Appended at the end, right after the bound rows, with equal top and bottom margins.
            newsContainer.addView(moreButton, layoutParams);

            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreExpanded = true;
                    // Removed before binding so the hidden items take indices from visibleCount
                    // on; left in place, a row created at index 8 would be inserted ahead of it.
                    newsContainer.removeView(moreButton);
                    bindHiddenItems();
                }
            });
        }
    }

    private void bindHiddenItems() {
        // Continues from visibleCount, e.g. items 8 to 11 of 12, each bound at its own list
        // position with the full count so item 11 hides its footer.
        if (visibleCount < newsItems.size()) {
            for (int i = visibleCount; i < newsItems.size(); i++) {
                OneNewsInfo info = newsItems.get(i);
                bindNewsItem(info, itemListener, i, newsItems.size());
            }
        }
    }

    /**
     * Binds one item into the row at index, reusing that row only when it has a holder and was
     * last bound to an item of the same display type.
     */
    private void bindNewsItem(final OneNewsInfo info, final NewsListItemHandler handler, int index, int itemCount) {
        if (info == null || newsContainer == null) {
            return;
        }
        View ret = null;
        Object viewHolder = null;
        try {
            // Past the last row getChildAt returns null and the getTag exception is caught,
            // leaving ret null so a new row is made.
            ret = newsContainer.getChildAt(index);
            viewHolder = ret.getTag(R.id.view_holder);
            // The old item comes from the tag set at the end of an earlier bind; a holder row with
            // no stored item is reused as is.
            Object oldInfo = ret.getTag(R.id.news_list_item_tag_info);
            if (!(viewHolder instanceof BaseNewsItemViewHolder)) {
                ret = null;
            } else if (oldInfo instanceof OneNewsInfo && ((OneNewsInfo) oldInfo).displayType != info.displayType) {
                newsContainer.removeView(ret);
                ret = null;
            }
        } catch (Exception e) {
            viewHolder = null;
        }

        // A row built for a different display type than this item is removed and rebuilt rather
        // than reused.
        NewsItemRenderer itemRenderer = NewsItemRegistry.getInstance().getItem(info.displayType, NewsDisplayWrapperType.wrapper_none);

        if (ret == null) {
            // The cast requires an Activity context; the holder is read back from the view_holder
            // tag afterwards, and if none is there the null check below skips all binding.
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
                holder.stateText.setTextColor(getResources()
                        .getColorStateList(R.color.ttns_skin_light_relative_news_list_title_text_color));
                if (holder.stateText instanceof FontSizeAdjustable) {
                    ((FontSizeAdjustable) holder.stateText).setFontType(SkinIndex.FONT_RELATIVE_NEWSLIST_TITLE);
                }
                SkinManager.bindSkinTag(holder.stateText, "COLOR_RELATIVE_NEWSLIST_TITLE");
                SkinManager.bindSkinTag(holder.stateText, "FONT_RELATIVE_NEWSLIST_TITLE");
            }
            holder.setBanButtonVisibility(View.GONE);

            // Only three-picture and one-big-picture items show the extra bar; every other type
            // hides it, which also resets a reused row.
            if (info.displayType == NewsDisplayType.DISPLAY_TYPE_TREEPIC ||
                    info.displayType == NewsDisplayType.DISPLAY_TYPE_ONEBIGPIC) {
                holder.setExtraBarVisible(true);
            } else {
                holder.setExtraBarVisible(false);
            }

            // Position 0 is passed to bindView for every row, not index.
            itemRenderer.bindView(ret, 0, info, null, true, NewsDisplayWrapperType.wrapper_none, null, null, null);
            // Stored so a later bind at this index can compare display types.
            ret.setTag(R.id.news_list_item_tag_info, info);

            // handler must be non-null by click time; the pingback is sent before the handler's
            // listener runs.
            ret.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    PingbackExport.pingClickRelativeNews(info);
                    handler.getOnClickListener().onClick(v);
                }
            });

            if (holder.footerView != null) {
                // Only the row at the list's last index hides its footer, so with 12 items and the
                // list collapsed no shown row hides it.
                if (index == itemCount - 1) {
                    holder.footerView.setVisibility(View.GONE);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) holder.footerView
                            .getLayoutParams();
                    layoutParams.leftMargin = layoutParams.rightMargin = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.comment_list_item_padding);
                }
            }
            // Final ban-button state is INVISIBLE; the earlier GONE covers only the bindView call.
            holder.setBanButtonVisibility(View.INVISIBLE);
        }
    }

    public void setRelatvieNewsText(String text) {
        if (labelText != null) {
            labelText.setText(text);
        }
    }

    /**
     * Must be called before setNewsItems for a new list to get a more button again after an
     * earlier tap.
     */
    public void resetMoreExpanded() {
        moreExpanded = false;
    }

    /**
     * Clears only the container, so the label stays while any more button inside it goes too;
     * moreExpanded is left unchanged.
     */
    @Override
    public void removeAllViews() {
        if (newsContainer != null && newsContainer.getChildCount() > 0) {
            newsContainer.removeAllViews();
        }
    }
}
