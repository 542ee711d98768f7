/*
 * RecyclerView adapter that gives each view holder its own ItemDelegate, made per view type, which
 * inflates, binds and reacts to clicks for that row. onCreateViewHolder builds the delegate and
 * its view, onBindViewHolder passes the item to the delegate and installs click handlers, and
 * setItems replaces the whole list.
 */
package com.evrovan.commonlib.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items = new ArrayList<>();

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate<T> delegate = createDelegate(viewType);
        View view = delegate.createView(parent);
        return new BaseViewHolder<T>(view, delegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof BaseViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
        final ItemDelegate delegate = ((BaseViewHolder)holder).delegate;
        delegate.bind(getItem(position), position);
        // Listeners are reinstalled on every bind and carry the position as it was at bind time.
        holder.itemView.setOnClickListener(v -> handleItemClick(position, delegate, v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(position, v));
    }

    /**
     * Runs the external listener first, then the delegate's onClick, then the onItemClicked hook.
     */
    final void handleItemClick(int pos, ItemDelegate delegate, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, pos);
        }
        delegate.onClick();
        onItemClicked(view, pos);
    }

    /**
     * The result comes only from the external listener; without one it is false even when
     * onItemLongClicked handles the press.
     */
    final boolean handleItemLongClick(int pos, View view) {
        boolean handled = false;
        if (onItemLongClickListener != null) {
            handled = onItemLongClickListener.onItemLongClick(view, pos);
        }
        onItemLongClicked(view, pos);
        return handled;
    }

    protected abstract ItemDelegate<T> createDelegate(int viewType);


    @Override
    public int getItemCount() {
        return items.size();
    }

    protected void onItemClicked(View view, int position){
        // 默认不做任何处理，可重载
    }

    protected void onItemLongClicked(View view, int position){
        // 默认不做任何处理，可重载
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(final View view, final int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Copies into the adapter's own final list, so later changes to the argument do not show; a
     * null argument makes addAll throw.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
