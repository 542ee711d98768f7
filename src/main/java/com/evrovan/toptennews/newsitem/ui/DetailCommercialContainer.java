/*
 * Shows one news item, whose OneNewsInfo reports isCommercial(), inside a FrameLayout outside the
 * news list. bindCommercialInfo picks a renderer from NewsItemRegistry by display type and
 * resolved wrapper type. It builds a new child view only when the info object or renderer changes,
 * but rebinds the child on every call. The child is tagged with skin, font, wrapper type and the
 * info so other code can read them back. When the container leaves the window, the child's view
 * holder is refreshed from the tagged info.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.newsitem.view.NewsItemRegistry;
import com.evrovan.toptennews.newsitem.view.NewsItemRenderer;
import com.evrovan.toptennews.newsitem.wrapper.WrapperTypeResolver;
import com.evrovan.toptennews.newslist.NewsListItemHandler;

public class DetailCommercialContainer extends FrameLayout {

    private NewsItemRenderer itemRenderer;
    private OneNewsInfo commercialInfo;
    private View contentView;

    public DetailCommercialContainer(Context context) {
        super(context);
    }

    public DetailCommercialContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCommercialContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OneNewsInfo getCommercialInfo() {
        return commercialInfo;
    }

    public void bindCommercialInfo(OneNewsInfo info) {
        // Null or non-commercial input returns at once, so the current child and the container's
        // visibility stay as they were.
        if (info == null || !info.isCommercial()) {
            return;
        }
        NewsDisplayWrapperType wrapperType = WrapperTypeResolver.resolveWrapperType(info);
        NewsItemRenderer renderer = NewsItemRegistry.getInstance().getItem(info.displayType, wrapperType);
        // With no renderer registered for this display type and wrapper type pair, nothing is
        // shown or changed.
        if (renderer == null) {
            return;
        }
        // A new handler is built on every call; the cast means the container must be created with
        // an Activity context, or this throws ClassCastException.
        NewsListItemHandler itemHandler = new NewsListItemHandler((Activity) getContext(), EnumActivityType.e_type_webview);
        // The comparison is by reference, so an equal but distinct info object still makes a new
        // child view, while the same object and renderer reuse the existing one.
        if (commercialInfo != info || renderer != itemRenderer) {
            commercialInfo = info;
            itemRenderer = renderer;
            contentView = itemRenderer.createView((Activity)getContext(), commercialInfo, wrapperType, itemHandler);
            contentView.setTag(R.id.use_skin, SkinManager.getSkinMode());
            contentView.setTag(R.id.use_font, SkinManager.getFontMode());
            contentView.setTag(R.id.news_list_item_wrapper_type, wrapperType);
            contentView.setTag(R.id.news_list_item_tag_info, commercialInfo);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            // Clearing first keeps exactly one rendered child in the frame.
            removeAllViews();
            addView(contentView, layoutParams);
        }
        // Binding runs even when the child was reused, with position 0 and the category currently
        // selected in CategoryManager.
        itemRenderer.bindView(contentView, 0, commercialInfo,
                CategoryManager.getInstance().getSelectedItem(),
                true, wrapperType, itemHandler, null, null);
        contentView.setTag(R.id.news_list_item_parent_view, true);
        // The holder's footer, when the renderer stored one under view_holder, is hidden for this
        // standalone item.
        Object tag = contentView.getTag(R.id.view_holder);
        if (tag instanceof BaseNewsItemViewHolder) {
            View footerView = ((BaseNewsItemViewHolder)tag).footerView;
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }

        // The container becomes visible only after a successful bind; the early returns never
        // change visibility.
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // contentView stays null until the first successful bind, so detaching before that does
        // nothing.
        if (contentView != null) {
            Object holder = contentView.getTag(R.id.view_holder);
            if (holder != null && holder instanceof BaseNewsItemViewHolder) {
                Object tagObj = contentView.getTag(R.id.news_list_item_tag_info);
                if (tagObj != null && tagObj instanceof OneNewsInfo) {
                    ((BaseNewsItemViewHolder)holder).refresh((OneNewsInfo)tagObj);
                }
            }
        }
    }
}
