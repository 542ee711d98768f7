package com.evrovan.toptennews.base.ui.viewgroup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.viewgroup.BaseListAdapter2;

/** The share platforms of the share dialog: an icon over a title each; a tap reports the index. */
public class SharePlatformAdapter extends BaseListAdapter2 {
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private final int[] icons;
    private final int[] titles;
    private final OnItemClickListener listener;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SharePlatformAdapter(int[] icons, int[] titles, OnItemClickListener listener) {
        this.icons = icons;
        this.titles = titles;
        this.listener = listener;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView item = new TextView(parent.getContext());
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        item.setText(titles[position]);
        item.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return item;
    }
}
