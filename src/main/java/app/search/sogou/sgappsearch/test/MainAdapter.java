/*
 * Shows a list of strings in a RecyclerView, one layout_list_item row per string, with only its
 * text set. The list is kept by reference, so the caller changes its contents and then notifies
 * the adapter.
 */
package app.search.sogou.sgappsearch.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ItemViewHolder> {

    private List<String> items;

    private Context mContext;

    public MainAdapter(Context context, List<String> items) {
        mContext = context;
        this.items = items;
    }

    /**
     * Row text is items[position]; the holder's imageView is looked up but left as the layout
     * defines it.
     */
    private void bindItemViewHolder(ItemViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }

    private ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the parent's layout params
        // and RecyclerView adds it itself.
        View view =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            textView = (TextView) view.findViewById(R.id.text);
        }
    }
}
