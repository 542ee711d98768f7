/*
 * Lists strings as simple one-line rows and can put a caller-supplied header view above them. A
 * null header gives a plain list. Otherwise position 0 is the header and every item shifts down
 * one, so getItemCount, getItemViewType and onBindViewHolder must all agree on that offset. The
 * string list is kept by reference.
 */
package app.search.sogou.sgappsearch.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Simple Adapter for RecyclerView with Header.
 * 带有Header的SimpleAdapter的写法
 */
public class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> mItems;
    private LayoutInflater mInflater;
    private View mHeaderView;

    public SimpleHeaderRecyclerAdapter(Context context, ArrayList<String> items, View headerView) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mHeaderView = headerView;
    }

    @Override
    public int getItemCount() {
        // The header counts as one extra row: 5 strings with a header give 6 positions, and
        // without one give 5.
        return mHeaderView == null ? mItems.size() : mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports the header type when a header is set.
        return position == 0 && mHeaderView != null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is the one passed in, not an inflated copy, so view type 0 wraps that
        // same instance each time a holder for it is created.
        if (viewType == 0) {
            return new HeaderViewHolder(mHeaderView);
        }
        final View view = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        return new TextItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind. For item rows, one is subtracted to skip the
        // header when it is set; for example, position 3 then shows mItems[2].
        if (holder instanceof TextItemViewHolder) {
            TextItemViewHolder viewHolder = (TextItemViewHolder) holder;
            viewHolder.textView.setText(mItems.get(mHeaderView == null ? position : position - 1));
        }
    }

    static class TextItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside the platform's simple_list_item_1 layout that
            // onCreateViewHolder inflates.
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
