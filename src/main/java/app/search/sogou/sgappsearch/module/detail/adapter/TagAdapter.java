/*
 * Shows one text label per data-holder entry in the tag_item TextView, using each entry's
 * toString(), so any object type can be listed. A click on the label passes the label view and the
 * holder's position to the item callback set through setItemCallback; with no callback the click
 * does nothing.
 */
package app.search.sogou.sgappsearch.module.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

public class TagAdapter extends SuperListAdapter {


    @Override
    public int getItemLayoutId() {
        return R.layout.tag_item;
    }

    @Override
    public void initItemView(View v) {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder rawHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) rawHolder;
        // A null entry throws a NullPointerException here, since toString() is called without a
        // check.
        holder.tagText.setText(getDataHolder().get(position).toString());
    }


    @Override
    public void setItemCallback(OnItemClickListener mItemCallback) {
        this.itemCallback = mItemCallback;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tagText;

        public ItemViewHolder(View v) {
            super(v);
            tagText = (TextView) v.findViewById(R.id.tag_item);
            tagText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
