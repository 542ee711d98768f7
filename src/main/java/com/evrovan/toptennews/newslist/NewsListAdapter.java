/*
 * Feeds a ListView from an AdapterCallback, delegating the count, items, view types and row views
 * to it. getView also tags each row with its position and a parent-view flag under resource ids,
 * so code handling a row view can recover its index.
 */
package com.evrovan.toptennews.newslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class NewsListAdapter extends BaseAdapter {
    private AdapterCallback callback;

    public NewsListAdapter(AdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object getItem(int position) {
        return getNewsInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }


    @Override
    public int getCount() {
        return callback.getItemCount();
    }

    public OneNewsInfo getNewsInfo(int position) {
        return callback.getNewsInfoAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type the callback is not asked and 0 is returned; with 3 types,
        // position 5 returns whatever the callback gives for 5.
        return getViewTypeCount() == 1 ? 0 : callback.getItemViewTypeAt(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return callback.getViewTypeTotal();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OneNewsInfo info = getNewsInfo(position);
        // The callback gets the recycled view and must return a non-null row, since tags are set
        // on it right after.
        View v = callback.getItemView(info, view, position);
        v.setTag(R.id.news_list_item_position, position);
        v.setTag(R.id.news_list_item_parent_view, true);
        return v;
    }


    public interface AdapterCallback {
        int getItemCount();
        int getViewTypeTotal();
        int getItemViewTypeAt(int position);
        OneNewsInfo getNewsInfoAt(int position);
        View getItemView(OneNewsInfo info, View convertView, int position);
    }
}
