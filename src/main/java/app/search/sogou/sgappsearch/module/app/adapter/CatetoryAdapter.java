/*
 * Lists category entries as single text rows, each showing its data item's toString value. Taps
 * are reported, with the tapped position, to the listener set through setItemCallback.
 */
package app.search.sogou.sgappsearch.module.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

public class CatetoryAdapter extends SuperListAdapter {

    @Override public int getItemLayoutId() {
        return R.layout.category_item;
    }

    @Override public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).name.setText(getDataHolder().get(position).toString());
    }

    @Override public void initItemView(View itemView) {

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must be a TextView, because the whole item view is cast
            // and used as the label.
            name = (TextView) itemView;
            name.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            Logger.e(this.getClass().getName(), "onClick");
            // Taps made before a callback is set are only logged.
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops tap reporting.
     */
    @Override public void setItemCallback(OnItemClickListener cb) {
        itemCallback = cb;
    }

}
