/*
 * Feeds a RecyclerView by using each list item's type field as its view type and sending creation
 * and binding to the binder mapped to that type.
 */
package app.search.sogou.sgappsearch.module.recommend.smart;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public class SmartAdapter extends RecyclerView.Adapter {
    private List<ListItem> dataList;
    private HashMap<Integer,ViewHolderBinder> binders;

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  binders.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Looks up the binder by the item's type; a type with no map entry gives null here.
        binders.get(dataList.get(position).type).bindViewHolder(holder,dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
