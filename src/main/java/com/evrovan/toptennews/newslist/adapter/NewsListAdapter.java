/*
 * Supplies a ListView with one channel's news from the NewsDataManager singleton, reading count
 * and items by channel name on every call instead of keeping a copy. For each row getView picks a
 * display type (unlike states override the item's own) and a wrapper type (from activity type,
 * commercial flag and the item's index in the manager). It maps that pair to a view type and
 * renderer through NewsItemRegistry, then reuses or creates a view, binds it, and restyles it if
 * skin or font mode changed since it was styled. The adapter passes itself to every renderer as a
 * callback.
 */
package com.evrovan.toptennews.newslist.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.view.NewsItemRegistry;
import com.evrovan.toptennews.newsitem.view.NewsItemRenderer;
import com.evrovan.toptennews.newsitem.wrapper.WrapperTypeResolver;
import com.evrovan.toptennews.newslist.view.NewsListView;
import com.evrovan.toptennews.newslist.view.page.NewsListFavPage;
import com.evrovan.toptennews.newslist.view.page.TTNSNewsListBasePage;

/**
 * Because this class shares its simple name with com.evrovan.toptennews.newslist.NewsListAdapter,
 * the AdapterCallback interface nested there has to be written fully qualified.
 */
public class NewsListAdapter extends BaseAdapter implements com.evrovan.toptennews.newslist.NewsListAdapter.AdapterCallback {
    private EnumActivityType activityType;
    private ChannelInfo categoryInfo;
    private TTNSNewsListBasePage page;
    private NewsListView listView;
    private OnClickProvider itemCallback;
    private Activity mActivity;

    public NewsListAdapter(@NonNull Activity mActivity, @NonNull TTNSNewsListBasePage page,
                           @NonNull NewsListView listView,
                           EnumActivityType activityType, @NonNull ChannelInfo categoryInfo,
                           OnClickProvider itemCallback) {
        this.activityType = activityType;
        this.categoryInfo = categoryInfo;
        this.mActivity = mActivity;
        this.itemCallback = itemCallback;
        this.listView = listView;
        this.page = page;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return getNewsItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a news item, and it shifts
        // when entries before it are removed.
        return position;
    }

    public OneNewsInfo getNewsItem(int position) {
        return getNewsInfoAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getViewTypeCount() == 1) {
            return 0;
        }
        return getItemViewTypeAt(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Entries of this category that the user disliked (isUnlikeDelete) are removed from the
        // data manager before the list is told to redraw.
        invalidateCategoryData();
        super.notifyDataSetChanged();
    }

    private void invalidateCategoryData() {
        NewsDataManager.getInstance().removeReadNews(categoryInfo.getName());
    }

    @Override
    public int getViewTypeCount() {
        return getViewTypeTotal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OneNewsInfo newsInfo = getNewsItem(position);
        View result = getItemView(newsInfo, convertView, position);
        // The page receives every item together with its bound view each time a row is built.
        page.onNewsItemClick(newsInfo, result);
        // Position and a row-root flag are stored on the view, so code holding only the View can
        // locate its row.
        result.setTag(R.id.news_list_item_position, position);
        result.setTag(R.id.news_list_item_parent_view, true);
        return result;
    }

    @Override
    public int getItemCount() {
        return NewsDataManager.getInstance().getCategoryNewsCount(categoryInfo.getName());
    }

    @Override
    public int getViewTypeTotal() {
        // ListView requires every value from getItemViewType to lie in 0..count-1, so the
        // registry's count has to cover every type it hands out.
        return NewsItemRegistry.getViewTypeCount();
    }

    @Override
    public int getItemViewTypeAt(int position) {
        OneNewsInfo newsInfo = getNewsInfoAt(position);
        return NewsItemRegistry.getViewType(
                newsInfo.getDisplayType(),
                resolveWrapperType(newsInfo, null)
        );
    }

    /**
     * Precedence runs favorites activity, history activity, commercial item, then the "推荐"
     * channel; for example, a commercial item in the favorites activity still gets wrapper_fav.
     * posArray is an optional one-slot out parameter that receives the item's manager index only
     * when a top wrapper is chosen.
     */
    private NewsDisplayWrapperType resolveWrapperType(OneNewsInfo newsInfo, int posArray[]) {
        NewsDisplayWrapperType wrapperType;
        if (activityType == EnumActivityType.e_type_fav) {
            wrapperType = NewsDisplayWrapperType.wrapper_fav;
        } else if (activityType == EnumActivityType.e_type_his) {
            wrapperType = NewsDisplayWrapperType.wrapper_his;
        } else if (newsInfo.isCommercial()) {
            wrapperType = WrapperTypeResolver.resolveWrapperType(newsInfo);
        } else if (categoryInfo.getName().equals("推荐")) {
            int index = NewsDataManager.getInstance().indexOfNews(newsInfo);
            // An index of -1 from indexOfNews means the item has no tracked index, so it falls
            // back to no wrapper.
            if (index != -1) {
                if (posArray != null) {
                    posArray[0] = index;
                }
                wrapperType = NewsDisplayWrapperType.wrapper_top;
            } else {
                wrapperType = NewsDisplayWrapperType.wrapper_none;
            }
        } else {
            wrapperType = NewsDisplayWrapperType.wrapper_none;
        }

        return wrapperType;
    }

    @Override
    public OneNewsInfo getNewsInfoAt(int position) {
        OneNewsInfo newsInfo = NewsDataManager.getInstance().getNewsAt(categoryInfo.getName(), position);
        // Resets any display-type override on each fetch, so one left from an earlier bind does
        // not carry into this one.
        clearInfoCallback(newsInfo);
        return newsInfo;
    }

    private void clearInfoCallback(OneNewsInfo info) {
        if (info != null) info.setOverrideDisplayType(null);
    }

    @Override
    public View getItemView(OneNewsInfo newsInfo, View convertView, int position) {
        View convertResult = null;
        NewsDisplayType displayType;
        // Unlike-delete is tested first, so an item flagged both ways shows the delete state.
        if (newsInfo.isUnlikeDelete()) {
            displayType = NewsDisplayType.DISPLAY_TYPE_UNLIKE_DELETE;
        } else if (newsInfo.isUnlike()) {
            displayType = NewsDisplayType.DISPLAY_TYPE_UNLIKE;
        } else {
            displayType = newsInfo.getDisplayType();
        }
        // One-slot holder for the top index; it stays 0 when no top wrapper is chosen.
        int posArray[] = new int[1];
        NewsDisplayWrapperType wrapperType = resolveWrapperType(newsInfo, posArray);
        int viewType = NewsItemRegistry.getViewType(displayType, wrapperType);

        // 仅在视图类型一致时复用 convertView
        if (convertView != null) {
            Integer cacheViewType = (Integer) convertView.getTag(R.id.view_type);
            if (cacheViewType != null && viewType == cacheViewType) {
                convertResult = convertView;
            }
        }

        Object holderTag;
        // A holder marked hasAction blocks reuse even when the view type matches, forcing a fresh
        // view.
        if (convertResult != null
                && (holderTag = convertResult.getTag(R.id.view_holder)) != null
                && holderTag instanceof BaseNewsItemViewHolder
                && ((BaseNewsItemViewHolder) holderTag).hasAction) {
            convertResult = null;
        }

        NewsItemRenderer render = NewsItemRegistry.getInstance().getItem(displayType, wrapperType);
        if (convertResult == null) {
            convertResult = render.createView(mActivity, newsInfo, wrapperType, itemCallback);
            // Fresh views record the skin and font modes they were built with, plus the view type
            // that the reuse check reads.
            convertResult.setTag(R.id.use_skin, SkinManager.getSkinMode());
            convertResult.setTag(R.id.use_font, SkinManager.getFontMode());
            convertResult.setTag(R.id.view_type, viewType);
            convertResult.setTag(R.id.news_list_item_wrapper_type, wrapperType);
        }

        convertResult.setTag(R.id.news_list_item_tag_info, newsInfo);
        render.bindView(convertResult, position, newsInfo,
                categoryInfo, listView.isScrollSafe(), wrapperType, itemCallback, this,
                buildExtras(wrapperType, posArray[0])
        );

        SkinManager.SkinMode aMode = (SkinManager.SkinMode) convertResult.getTag(R.id.use_skin);
        SkinManager.FontMode fMode = (SkinManager.FontMode) convertResult.getTag(R.id.use_font);
        // Only a reused view styled under an older skin or font mode is restyled, and its tags are
        // updated so the next reuse skips this step.
        if (aMode != SkinManager.getSkinMode() || fMode != SkinManager.getFontMode()) {
            SkinManager.refreshSkin(convertResult);
            convertResult.setTag(R.id.use_skin, SkinManager.getSkinMode());
            convertResult.setTag(R.id.use_font, SkinManager.getFontMode());
        }

        return convertResult;
    }

    /**
     * Returns a four-slot array using only slot 0, or null when the wrapper needs no extras.
     * Example: a top item at manager index 3 gives [3, null, null, null], and a favorites row
     * gives the edit-mode boolean in slot 0.
     */
    private Object[] buildExtras(NewsDisplayWrapperType wrapperType, int newsIndex) {
        Object[] extras = new Object[4];
        if (wrapperType == NewsDisplayWrapperType.wrapper_fav) {
            extras[0] = isEditMode() ? true : false;
        } else if (wrapperType == NewsDisplayWrapperType.wrapper_top) {
            extras[0] = newsIndex;
        } else {
            extras = null;
        }
        return extras;
    }

    private boolean isEditMode() {
        // Edit mode applies only to a NewsListFavPage; any other page, or null, reads as false.
        return page == null || !(page instanceof NewsListFavPage) ? false : ((NewsListFavPage) page).getEditMode();
    }
}
