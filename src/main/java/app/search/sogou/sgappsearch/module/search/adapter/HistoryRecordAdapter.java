/*
 * Lists history records as text cells in the history_record_item layout, showing each data-holder
 * entry through its toString. A tap on that text reports the holder's position to the inherited
 * itemCallback. Each cell is set to take a single column of a staggered grid.
 */
package app.search.sogou.sgappsearch.module.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

public class HistoryRecordAdapter extends SuperListAdapter {

    @Override
    public int getItemLayoutId() {
        return R.layout.history_record_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void initItemView(View view) {
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; with any other
        // layout manager this throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // false keeps each record in one column instead of stretching it across every span, so
        // several records can sit side by side.
        layoutParams.setFullSpan(false);
        // The modified params are set back so the view picks up the changed span flag.
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void setItemCallback(OnItemClickListener callback) {
        itemCallback = callback;
    }

    private void bindItem(ItemViewHolder holder, int position) {
        // Any entry type works here because only toString is used; a null entry throws.
        holder.infoText.setText(getDataHolder().get(position).toString());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView infoText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.info_text);
            // Only the text view listens, so taps on the cell outside the text do nothing.
            infoText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
