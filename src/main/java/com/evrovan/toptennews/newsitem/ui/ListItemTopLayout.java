/*
 * Turns a list row into a pinned row by moving its holder's footer out of the row and laying it
 * over the top of a FrameLayout that also holds the row and a new top-left ImageView. The new
 * image view becomes holder.iconView and the frame takes over the view_holder tag. When the row
 * has no BaseNewsItemViewHolder or no footer, the original row is returned untouched and the frame
 * stays unused.
 */
package com.evrovan.toptennews.newsitem.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;

public class ListItemTopLayout extends FrameLayout {
    public ListItemTopLayout(Context context) {
        super(context);
    }

    public View wrapAsTopItem(ListItemLayout itemLayout) {
        View item = itemLayout;
        Object holderObj = itemLayout.getTag(R.id.view_holder);
        if (holderObj != null && holderObj instanceof BaseNewsItemViewHolder) {
            BaseNewsItemViewHolder holder = (BaseNewsItemViewHolder) holderObj;
            if (holder.footerView != null) {
                // The footer must leave its old parent first, because Android throws
                // IllegalStateException when adding a view that already has a parent.
                itemLayout.removeView(holder.footerView);
                this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                this.addView(itemLayout, new LayoutParams(-1, -2));
                LayoutParams layoutParams = new LayoutParams(
                        -1, getContext().getResources().getDimensionPixelSize(R.dimen.news_list_item_split_height));
                // Gravity pins the footer to the top edge, so it draws over the row's top instead
                // of below it.
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                this.addView(holder.footerView, layoutParams);
                ImageView topImageView = new ImageView(getContext());
                LayoutParams topImageParams = new LayoutParams(
                        -2,
                        -2
                );
                topImageParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The left margin matches the row's left padding so the icon lines up with the
                // content.
                topImageParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.news_list_item_padding_left);
                this.addView(topImageView, topImageParams);
                // Code that later reads holder.iconView reaches this new image view instead of the
                // row's previous icon.
                holder.iconView = topImageView;
                this.setTag(R.id.view_holder, holder);
                // Marks the returned view as a pinned row so list code can recognise it by tag.
                this.setTag(R.id.news_list_item_is_top, true);
                item = this;
            }
        }
        return item;
    }
}
