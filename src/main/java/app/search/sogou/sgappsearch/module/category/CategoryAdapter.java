/*
 * Adapts a category list to a RecyclerView with a header row at position 0 followed by one row per
 * category. onCreateViewHolder inflates a gray bar for the header and the item layout otherwise,
 * then wraps the view in ItemViewHolder. bindItemView fills each later row from the data entry one
 * index below its position. The holder listens for clicks on the icon, the name and four sub-item
 * views, and forwards each click with its adapter position to the callback set through
 * setItemCallback, so that callback must subtract one to reach the data.
 */
package app.search.sogou.sgappsearch.module.category;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.CategoryInfo;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class CategoryAdapter extends SuperListAdapter {

    /**
     * Returns the position itself, so every row gets its own view type and only type 0 is the
     * header; RecyclerView pools holders per view type, so no holder is shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        View v = null;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_all_little_gray_bar_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    getItemLayoutId(), parent, false);
        }
        // initItemView does nothing in this class, but it runs on every inflated view before the
        // holder is built.
        initItemView(v);
        return createViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public void initItemView(View v) {

    }

    @Override
    public void setItemCallback(OnItemClickListener itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and binds no data; row 3, for example, shows data entry 2.
        if (position != 0) {

            // Each category must hold at least four sub-categories, because indexes 0 to 3 of
            // scidList are read without a check. The ids are stored as view tags for the click
            // handler to read back: cid on the icon and name, scid on each item view.
            CategoryInfo.Category category = (CategoryInfo.Category) getDataHolder().get(
                    position - 1);
            ((ItemViewHolder) holder).iconView.setImageURI(Uri
                    .parse(category.icon));
            ((ItemViewHolder) holder).iconView.setTag(category.cid);

            ((ItemViewHolder) holder).name.setText(category.name);
            ((ItemViewHolder) holder).name.setTag(category.cid);

            ((ItemViewHolder) holder).item1View
                    .setText(category.scidList.get(0).name);
            ((ItemViewHolder) holder).item2View
                    .setText(category.scidList.get(1).name);
            ((ItemViewHolder) holder).item3View
                    .setText(category.scidList.get(2).name);
            ((ItemViewHolder) holder).item4View
                    .setText(category.scidList.get(3).name);

            ((ItemViewHolder) holder).item1View
                    .setTag(category.scidList.get(0).scid);
            ((ItemViewHolder) holder).item2View
                    .setTag(category.scidList.get(1).scid);
            ((ItemViewHolder) holder).item3View
                    .setTag(category.scidList.get(2).scid);
            ((ItemViewHolder) holder).item4View
                    .setTag(category.scidList.get(3).scid);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row that bindItemView skips.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.fragment_app_item;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView name;
        public SimpleDraweeView iconView;
        public TextView item1View;
        public TextView item2View;
        public TextView item3View;
        public TextView item4View;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            item1View = (TextView) itemView.findViewById(R.id.item1);
            item2View = (TextView) itemView.findViewById(R.id.item2);
            item3View = (TextView) itemView.findViewById(R.id.item3);
            item4View = (TextView) itemView.findViewById(R.id.item4);

            // The header layout may lack these ids, and findViewById then returns null, so each
            // listener is attached only when its view exists.
            if (iconView != null) {
                iconView.setOnClickListener(this);
            }
            if (name != null) {
                name.setOnClickListener(this);
            }
            if (item1View != null) {
                item1View.setOnClickListener(this);
            }
            if (item2View != null) {
                item2View.setOnClickListener(this);
            }
            if (item3View != null) {
                item3View.setOnClickListener(this);
            }
            if (item4View != null) {
                item4View.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            Logger.e(getClass().getName(), "onClick");
            if (itemCallback != null) {
                // getPosition is the adapter position including the header, so position 1 means
                // data entry 0.
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
