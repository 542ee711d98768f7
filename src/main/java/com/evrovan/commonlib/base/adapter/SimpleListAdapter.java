/*
 * ListView-style adapter that inflates layoutId for each new row and creates an ItemHolder of
 * itemClass by reflection to fill it. getView reuses a recycled row's holder from its tag and
 * binds it to the item at that position, and a null list counts as empty.
 */
package com.evrovan.commonlib.base.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    Class<?> itemClass;
    int layoutId;
    LayoutInflater mInflater;

    public SimpleListAdapter(Context context, Class<? extends ItemHolder<T>> itemClass, @LayoutRes int layoutId) {
        this(context, null, itemClass, layoutId);
    }

    public SimpleListAdapter(Context context, List<T> items, Class<? extends ItemHolder<T>> itemClass, @LayoutRes int layoutId) {
        // Stores the caller's list itself, so setItems and clearItems change that same list.
        this.items = items;
        this.itemClass = itemClass;
        this.layoutId = layoutId;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Passing the adapter's own list returns early, because clear() would otherwise empty the
        // source before addAll reads it.
        if (items == this.items) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Empties the list, which may be the caller's, then drops it; getCount returns 0 and the next
     * setItems starts a new ArrayList.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null; a negative one still reaches List.get and
        // throws.
        return items != null ? (position < items.size() ? items.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder<T> holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    layoutId, parent, false);
            try {
                // Class.newInstance needs an accessible no-argument constructor; any failure is
                // rethrown as RuntimeException.
                holder = (ItemHolder<T>) itemClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder<T>) convertView.getTag();
        }

        holder.bind(position, (T) getItem(position));
        return convertView;
    }

    public interface ItemHolder<T> {
        void initView(View convertView);

        void bind(int position, T item);
    }

}
