/*
 * Supplies the rows of the suggestion list. Each row is inflated from search_history_item once,
 * with its text and delete views cached in a ViewHolder stored as the row's tag, and recycled rows
 * reuse that holder. setData replaces the list contents and refreshes the view. The delete icon is
 * shown, with a click handler, only when showDelete is set, and a click is forwarded to
 * deleteListener if one exists.
 */
package com.evrovan.reader.doggy.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter {

    public SearchSuggestionAdapter(Context fragmentActivity) {
        super();
        this.context = fragmentActivity;
    }


    /**
     * Stored as each row's tag; SuggestionFragment reads contentView from it to get the tapped
     * keyword.
     */
    public class ViewHolder {
        public TextView contentView;
        public ImageView deleteView;
    }

    private List<String> dataList = new ArrayList<String>();
    private String filterText;
    private boolean showDelete = false;
    private Context context;

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * reflected; the argument must not be null, since addAll on null throws.
     */
    public void setData(List<String> dataList){
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.filterText = "";
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_history_item, null);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.item_suggestion_content);
            holder.deleteView   = (ImageView)convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(showDelete){
            holder.deleteView.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled row reports the item at its
            // current position.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deleteListener!=null)deleteListener.onDelete(dataList.get(position));
                }
            });
        }else{
            holder.deleteView.setVisibility(View.GONE);
        }

        holder.contentView.setText(dataList.get(position));

        return convertView;
    }

    public interface DeleteListener{
        public void onDelete(String query);
    }
    private DeleteListener deleteListener;

}
