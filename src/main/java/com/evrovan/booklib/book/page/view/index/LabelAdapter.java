/*
 * Supplies the bookmark list grouped by chapter, taken from BookManager.getAllLabels: each item is
 * a Pair whose second value holds one chapter's labels. Every row shows the chapter name and a
 * fresh LabelItemView for each label. All those views share the callback set through setCallBack,
 * and the row is styled from the current page style on each bind. refreshData replaces the list
 * with a new fetch and redraws.
 */
package com.evrovan.booklib.book.page.view.index;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.db.dao.BookLabel;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
    private List<Pair<Integer, List<BookLabel>>> mData;
    private LabelItemView.CallBack mCallBack;
    LabelAdapter() {
        mData = BookManager.getInstance().getAllLabels();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setCallBack(LabelItemView.CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public Pair<Integer, List<BookLabel>> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_index_label_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mChapterName = (TextView) convertView.findViewById(R.id.reader_index_label_name);
            viewHolder.mLabelContainer = (ViewGroup) convertView.findViewById(R.id.reader_index_label_container);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        PageStyle pageStyle = BookConfig.getPageConfig().getStyle();

        // Background type 2 uses a fixed colour instead of the style's background value.
        if (pageStyle.getBackType() == 2) {
            convertView.setBackgroundColor(0xffeedec5);
        } else {
            convertView.setBackgroundColor(pageStyle.getBackground());
        }

        Pair<Integer, List<BookLabel>> labels = getItem(position);

        holder.mChapterName.setTextColor(pageStyle.getTitleColor());
        // The name comes from the first label, so each group must hold at least one label or
        // get(0) throws.
        holder.mChapterName.setText(labels.second.get(0).getChapterName());

        // Recycled rows still hold the label views of their previous position; clearing them first
        // keeps them from piling up.
        holder.mLabelContainer.removeAllViewsInLayout();

        for (BookLabel item : labels.second) {
            LabelItemView view = new LabelItemView(parent.getContext());
            view.setLabel(item);
            // Rows bound before setCallBack keep the old callback until they are rebound.
            view.setCallBack(mCallBack);
            holder.mLabelContainer.addView(view);
        }

        return convertView;
    }

    void refreshData() {
        mData = BookManager.getInstance().getAllLabels();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView mChapterName;
        ViewGroup mLabelContainer;
    }
}
