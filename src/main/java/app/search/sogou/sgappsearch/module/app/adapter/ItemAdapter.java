/*
 * Shows a tag strip whose first row is a fixed "全部" entry followed by one row per category item,
 * and highlights the row that matches the selected tag.
 */
package app.search.sogou.sgappsearch.module.app.adapter;

import android.support.v7.widget.RecyclerView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.CategoryInfo;
import app.search.sogou.sgappsearch.module.detail.adapter.TagAdapter;

public class ItemAdapter extends TagAdapter {

    private String tag;
    private int resourceId;

    @Override public int getItemLayoutId() {
        return R.layout.category_tag_item;
    }

    @Override public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        String itemName = "全部";
        // Position 0 is the added entry, so data rows are read at position minus one; with 3
        // categories the count is 4, and position 2 shows category 1.
        if (position == 0) {
            itemName = "全部";
            // The first row is highlighted when tag is the literal "全部", and resourceId is applied
            // as the text color value.
            if ("全部".equals(tag)) {
                ((ItemViewHolder) holder).tagText
                        .setTextColor(resourceId);
            }
        } else {
            itemName = ((CategoryInfo.CategoryItem)getDataHolder().get(position-1)).name;
                // Other rows are highlighted when their scid equals tag.
                if (((CategoryInfo.CategoryItem)getDataHolder().get(position-1)).scid.equals(tag)) {
                    ((ItemViewHolder) holder).tagText
                            .setTextColor(resourceId);
                }
        }

        ((ItemViewHolder) holder).tagText.setText(itemName);
    }

    @Override public int getItemCount() {
        return getDataHolder().size() + 1;
    }
}
