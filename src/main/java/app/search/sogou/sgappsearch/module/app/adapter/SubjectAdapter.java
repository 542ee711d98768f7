/*
 * Renders a list of subjects, one SubjectView per entry, or a single EmptyView row in its
 * not-found state when the list is null or empty. getItemCount and getItemViewType use the same
 * emptiness test, so the single placeholder row always gets the empty view type. The list is kept
 * by reference, so release empties the caller's list as well as detaching it.
 */
package app.search.sogou.sgappsearch.module.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.model.SubjectDetailData;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.recommend.view.SubjectView;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView recyclerView;
    private List<SubjectDetailData> list;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_SUBJECT = 1;

    public SubjectAdapter(RecyclerView recyclerView, List list) {
        this.recyclerView = recyclerView;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams mParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        SubjectViewHolder holder;
        // The choice is made when the holder is created, from the requested view type.
        if (viewType == TYPE_EMPTY) {
            EmptyView emptyView = new EmptyView(parent.getContext());
            emptyView.setLayoutParams(mParams);
            emptyView.showNotFoundHiddenStatus();
            holder = new SubjectViewHolder(emptyView);
        } else {
            SubjectView appItem = new SubjectView(parent.getContext());
            appItem.setLayoutParams(mParams);
            holder = new SubjectViewHolder(appItem);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list state and never on the position, so all rows share one
        // type at any time.
        return (list == null || list.size() <= 0) ? TYPE_EMPTY : TYPE_SUBJECT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows need no binding; the null check covers a list that release has already
        // cleared.
        if (holder.itemView instanceof SubjectView && list != null) {
            SubjectView appView = (SubjectView) holder.itemView;
            appView.bindSubject(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for the placeholder when there is nothing to show: 0 subjects give 1 row, and
        // 5 subjects give 5 rows.
        return ((list == null || list.size() <= 0) ? 1 : list.size());
    }

    /**
     * After release, getItemCount reports 1 and every position maps to the empty type.
     */
    public void release() {
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {

        public SubjectViewHolder(View itemView) {
            super(itemView);
        }
    }

}
