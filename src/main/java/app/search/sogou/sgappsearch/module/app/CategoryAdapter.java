/*
 * Binds category rows for a RecyclerView, each showing an icon, a category name and four
 * subcategory names, with an optional header view at position 0. getItemViewType, getItemCount and
 * bindItemView all check headerView, so the view type, the count and the data index shift by one
 * together when a header is set. Each bound view carries the category's cid or a subcategory's
 * scid as its tag. All six views in a row send clicks through ItemViewHolder.onClick to
 * itemCallback.
 */
package app.search.sogou.sgappsearch.module.app;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.CategoryInfo;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Adapter whose position 0 is reserved for a header view when one is set. Data rows follow, so
 * position p then shows data item p - 1.
 */
public class CategoryAdapter
        extends SuperListAdapter {


    @Override
    public int getItemViewType(int position) {
        // Type 0 means the header only when one exists; otherwise position 0 is an ordinary data
        // row of type 1. onCreateViewHolder keys on these same two values.
        if (position == 0 && headerView != null) {
            return 0;
        }

        return 1;
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the header. For example, 10 data items with a header give 11
        // positions, matching the position - 1 lookup in bindItemView.
        if (headerView == null) {
            return super.getItemCount();
        }

        return super.getItemCount() + 1;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.fragment_app_item;
    }

    private View headerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 wraps the single headerView instance rather than building a new row view.
        if (viewType == 0) {
            return new HeaderViewHolder(headerView);
        }
        else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        // Wraps the given row view; the holder's lookups expect the icon, name and item1 to item4
        // ids to exist in that view.
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public SimpleDraweeView iconView;
        public TextView name;
        public TextView item1View;
        public TextView item2View;
        public TextView item3View;
        public TextView item4View;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView)itemView.findViewById(R.id.icon);
            name = (TextView)itemView.findViewById(R.id.name);
            item1View = (TextView)itemView.findViewById(R.id.item1);
            item2View = (TextView)itemView.findViewById(R.id.item2);
            item3View = (TextView)itemView.findViewById(R.id.item3);
            item4View = (TextView)itemView.findViewById(R.id.item4);

            // All six views share this holder as their listener, so one handler serves the whole
            // row and the clicked view shows which part was tapped.
            iconView.setOnClickListener(this);
            name.setOnClickListener(this);
            item1View.setOnClickListener(this);
            item2View.setOnClickListener(this);
            item3View.setOnClickListener(this);
            item4View.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.e(getClass().getName(), "onClick");
            // Passes the clicked view itself, not the row, together with the holder position; when
            // no callback has been set the click only logs.
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    @Override
    public void initItemView(View v) {

    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound; the header keeps its own content. The category must hold at
        // least four scidList entries, because entries 0 to 3 are read without a size check. Each
        // view's tag gets the cid or scid that matches its text.
        if (holder instanceof ItemViewHolder) {
            // when a header is set, position 0 is the header, so data items are shifted by one
            final CategoryInfo.Category item = (CategoryInfo.Category) getDataHolder()
                    .get(headerView == null ? position : position - 1);

            ((ItemViewHolder)holder).iconView.setImageURI(Uri.parse(item.icon));
            ((ItemViewHolder)holder).iconView.setTag(item.cid);

            ((ItemViewHolder)holder).name.setText(item.name);
            ((ItemViewHolder)holder).name.setTag(item.cid);

            ((ItemViewHolder)holder).item1View.setText(item.scidList.get(0).name);
            ((ItemViewHolder)holder).item2View.setText(item.scidList.get(1).name);
            ((ItemViewHolder)holder).item3View.setText(item.scidList.get(2).name);
            ((ItemViewHolder)holder).item4View.setText(item.scidList.get(3).name);

            ((ItemViewHolder)holder).item1View.setTag(item.scidList.get(0).scid);
            ((ItemViewHolder)holder).item2View.setTag(item.scidList.get(1).scid);
            ((ItemViewHolder)holder).item3View.setTag(item.scidList.get(2).scid);
            ((ItemViewHolder)holder).item4View.setTag(item.scidList.get(3).scid);
        }
    }

    @Override
    public void setItemCallback(OnItemClickListener listener) {
        // Stores the listener that ItemViewHolder.onClick reads at click time, so a listener set
        // after holders exist still takes effect.
        this.itemCallback = listener;
    }

}
