/*
 * Shows hot search words in a staggered grid, taking its data from the public words list. It
 * inflates either a word cell or a full-width header row depending on the view type.
 * getItemViewType returns TYPE_ITEM for every position, so each row is a hot_words_item cell whose
 * text is the word. Taps on that text go to itemClickListener with the tapped position. Both
 * holder kinds read their text from words.get(position).word.
 */
package app.search.sogou.sgappsearch.module.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.HotWord;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import java.util.ArrayList;

public class HotWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be assigned before the RecyclerView asks for getItemCount, which reads its size
     * directly.
     */
    public ArrayList<HotWord> words;
    /**
     * Handed to each ItemViewHolder when it is created; each holder keeps the listener it was
     * built with.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Any view type other than this value takes the header branch in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.hot_words_item, parent, false);

            // The params are cast to the staggered grid's type and set back unchanged, so a word
            // cell keeps the span setting it was inflated with.
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            itemView.setLayoutParams(params);

            viewHolder = new ItemViewHolder(itemView, itemClickListener);
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.recycler_view_header_item, parent, false);

            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Header rows stretch across all columns of the staggered grid.
            layoutParams.setFullSpan(true);

            itemView.setLayoutParams(layoutParams);

            viewHolder = new CategoryViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed here to choose the matching holder cast, so it must agree
        // with what onCreateViewHolder built for that type.
        if (TYPE_ITEM == getItemViewType(position)) {
            bindItem((ItemViewHolder) holder, position);
        } else {
            bindCategory((CategoryViewHolder) holder, position);
        }
    }

    private void bindItem(ItemViewHolder holder, int position) {
        holder.titleText.setText(words.get(position).word);
    }

    private void bindCategory(CategoryViewHolder holder, int position) {
        holder.titleText.setText(words.get(position).word);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    // 获取某一位置的ItemView的类型
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Static, so it cannot reach the adapter's field; the listener comes in through the
     * constructor instead.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        public TextView titleText;
        private OnItemClickListener itemClickListener;

        public ItemViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.info_text);
            titleText.setOnClickListener(this);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // A null listener leaves taps ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Header rows look up header_category rather than info_text, so the header layout must
            // contain that id.
            titleText = (TextView) itemView.findViewById(R.id.header_category);
        }
    }
}
