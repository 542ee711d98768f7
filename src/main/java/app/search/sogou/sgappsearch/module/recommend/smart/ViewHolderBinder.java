package app.search.sogou.sgappsearch.module.recommend.smart;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Use to bindData for recycler view
 */
public abstract class ViewHolderBinder<T, V extends RecyclerView.ViewHolder> {

    // Bind data to populate viewHolder
    protected abstract void bindViewHolder(V viewHolder, T data);

    // Create view holder with special types
    protected abstract V createViewHolder(ViewGroup parentView);
}
