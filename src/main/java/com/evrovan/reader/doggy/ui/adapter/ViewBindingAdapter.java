/*
 * Generic base for ListView-style adapters that keep their own copy of the items and bind each row
 * through an ItemViewBinder. A row is inflated from layoutResId, and a binder is created
 * reflectively from viewClass and stored in the view's tag, so recycled rows reuse their binder.
 * Subclasses must set mInflater, layoutResId and viewClass before the first getView.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewBindingAdapter<T> extends BaseAdapter {

    protected List<T> items;

    LayoutInflater mInflater;

    int layoutResId;

    Class<?> viewClass;

    protected Context mContext;

    public void setItems(List<T> datas) {
        // The first call creates the list; later calls clear and refill it, so the caller's list
        // is copied and not shared.
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.clear();
        items.addAll(datas);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null, which is passed on to bindView.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewBinder binder;
        if (convertView == null) {
            view = mInflater.inflate(layoutResId, parent, false);

            try {
                // viewClass needs an accessible no-argument constructor; any failure is rethrown
                // unchecked.
                binder = (ItemViewBinder<T>) viewClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            binder.initView(view);
            view.setTag(binder);
        } else {
            view = convertView;
            binder = (ItemViewBinder<T>) view.getTag();
        }
        binder.bindView(position, getItem(position));
        return view;
    }

    public interface ItemViewBinder<T> {
        void initView(View v);

        void bindView(int position, T item);
    }
}
