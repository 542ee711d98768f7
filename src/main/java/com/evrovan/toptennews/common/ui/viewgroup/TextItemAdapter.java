/*
 * Adapts a list of strings to views, one TextView per item, and reports a tapped item's text to an
 * OnItemSelectedListener. The item layout must inflate to a TextView, because getView casts to it.
 * All items share one click listener, which reads the label back from the clicked view.
 */
package com.evrovan.toptennews.common.ui.viewgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.click.SafeClickListener;

import java.util.List;

public class TextItemAdapter extends BaseListAdapter2 {
    protected int itemLayoutResId;
    protected Context mContext;
    protected List<String> items;
    protected OnItemSelectedListener listener;

    public TextItemAdapter(Context context, List<String> data, int layoutResId, OnItemSelectedListener listener) {
        mContext = context;
        this.items = data;
        this.itemLayoutResId = layoutResId;
        this.listener = listener;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list or null context counts as empty, so getView then builds no views.
        if (items == null || mContext == null) return 0;
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View retView = null;
        if (mContext != null && position < getCount()) {
            // A new view is inflated on each call; convertView is not reused.
            TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(
                    itemLayoutResId, parent, false);
            itemView.setText(items.get(position));
            itemView.setOnClickListener(itemClickListener);
            retView = itemView;
        }

        return retView;
    }

    protected final SafeClickListener itemClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // The listener is looked up at click time, so setListener also affects views already
            // shown. It receives the displayed text, not the position.
            if (listener != null && v instanceof TextView) {
                listener.onTextSelected(((TextView)v).getText().toString());
            }
        }
    };

    public static interface OnItemSelectedListener {
        void onTextSelected(String selection);
    }
}
