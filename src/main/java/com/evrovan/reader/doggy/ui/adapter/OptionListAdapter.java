/*
 * Backs a simple list of options, one TextView per entry showing the entry's toString, with one
 * optional position highlighted in a separate color.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {

    private List list;
    private Context mContext;
    /**
     * -1 highlights nothing, since valid positions start at 0; setSelectedPosition only stores the
     * value, so the caller must refresh the list to see the change.
     */
    private int selectedPosition = -1;

    public OptionListAdapter(Context context, List list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Rows are built in code rather than inflated: full width, a fixed 45dp height, 17sp text
        // centered vertically, and the parent's pressed state mirrored onto the text.
        if(convertView == null) {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DeviceUtils2.dpToPx(45)));
            textView.setMinHeight(DeviceUtils2.dpToPx(45));
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setDuplicateParentStateEnabled(true);
        }else{
            textView = (TextView)convertView;
        }
        // The color is set on every bind, not only at creation, because a recycled row may still
        // carry the highlight from its earlier position.
        if(position == selectedPosition) {
            textView.setTextColor(mContext.getResources().getColor(R.color.region_selected));
        }else{
            textView.setTextColor(mContext.getResources().getColor(R.color.base_black));
        }
        textView.setText(list.get(position).toString());
        return textView;
    }

    public void setSelectedPosition(int position) {this.selectedPosition = position; }

}
