/*
 * Turns a list of RecommendCell entries into the rows of a RecyclerView, optionally preceded by a
 * header view. getItemViewType reports 0 for the header and each cell's tabType otherwise.
 * onCreateViewHolder uses that number to build a banner, app tab, game tab, update, empty or
 * recommend view, and inflates list_item for any other number. Only recommend rows are bound to
 * data: onBindViewHolder casts their cell data to RecommendListInfo and hands it to RecommendView.
 * Every index into items subtracts one when the header is present, so the count, type and bind
 * calls must agree on whether it exists.
 */
package app.search.sogou.sgappsearch.module.recommend.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.recommend.view.AppTabView;
import app.search.sogou.sgappsearch.module.recommend.view.GameTabView;
import app.search.sogou.sgappsearch.module.recommend.view.LunboView;
import app.search.sogou.sgappsearch.module.recommend.view.RecommendView;
import app.search.sogou.sgappsearch.module.recommend.view.UpdateView;

import java.util.List;

/**
 * header 0
 * banner 1
 * 应用集合 2
 * 游戏集合 3
 * empty view 4
 * 更新 5
 * 推荐 6
 */
public class RecommendListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<RecommendCell> items;
    private int pid;
    private FragmentManager fragmentManager;
    private RecyclerView parentRecyclerView;
    /**
     * Read when the empty view's click callback fires, not when the view is built, so it can be
     * set or replaced after the row exists.
     */
    private View.OnClickListener emptyClickListener;

    /**
     * When non-null, the header occupies position 0 and shifts every item down by one.
     */
    private View mHeaderView;

    @Override
    public int getItemCount() {
        // Example: with a header and three cells the count is 4, and position 2 maps to
        // items.get(1).
        return mHeaderView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is reported as type 0 and any other position maps to items at
        // position - 1. Without a header, positions map to items directly.
        if (mHeaderView != null && position == 0) {
            return 0;
        } else {
            return items.get(mHeaderView == null ? position : position - 1).tabType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 wraps the existing header view rather than creating a new one, so this single
        // view instance backs the header row.
        if (viewType == 0) {
            holder = new HeaderHolder(mHeaderView);
        } else if (viewType == 4) {// empty view
            EmptyView emptyView = new EmptyView(group.getContext());
            // The wrapper checks for a listener at click time, so a click does nothing while
            // emptyClickListener is null.
            emptyView.setNoWifiStatus(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onClick(view);
                    }
                }
            });
            holder = new EmptyHolder(emptyView);
        } else if (viewType == 5) {//更新
            holder = new UpdateHolder(new UpdateView(group.getContext()));
        } else if (viewType == 1) {// banner
            holder = new TabHolder(new LunboView(group.getContext(), fragmentManager, pid));
        } else if (viewType == 2) {// 应用tab
            AppTabView appTabView = new AppTabView(group.getContext());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the tab fills the width and takes its
            // own height.
            appTabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            holder = new TabHolder(appTabView);
        } else if (viewType == 3) {// 游戏tab
            GameTabView gameTabView = new GameTabView(group.getContext());
            gameTabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            holder = new TabHolder(gameTabView);
        } else if (viewType == 6) {
            // RecommendView is built from the parent group and pid, and is given the outer
            // RecyclerView plus RecyclerView-typed params of the same full-width, wrap-height
            // shape.
            RecommendView recommendView = new RecommendView(group, pid);
            recommendView.setParentRecyclerView(parentRecyclerView);
            recommendView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            holder = new RecommendHolder(recommendView);
        } else {
            // Unknown types are logged and shown as a plain list_item row, which onBindViewHolder
            // leaves unbound.
            Logger.v("recommendList", "else viewType:" + viewType);
            View itemView = mInflater.inflate(R.layout.list_item, group, false);// general view
            holder = new DefaultHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Only RecommendHolder rows take data here; header, tab, banner, update, empty and
        // fallback rows keep what onCreateViewHolder gave them.
        if (holder instanceof DefaultHolder) {
        } else if (holder instanceof RecommendHolder) {
            // pos - 1 skips the header row when there is one.
            RecommendListInfo data = (RecommendListInfo) items.get(mHeaderView == null ? pos : pos - 1).data;
            RecommendView recommendView = (RecommendView) holder.itemView;
            recommendView.bindData(data);
        }
    }

    static class DefaultHolder extends RecyclerView.ViewHolder {

        public DefaultHolder(View view) {
            super(view);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View view) {
            super(view);
        }
    }

    static class RecommendHolder extends RecyclerView.ViewHolder {

        public RecommendHolder(View view) {
            super(view);
        }
    }

    static class TabHolder extends RecyclerView.ViewHolder {

        public TabHolder(View view) {
            super(view);
        }
    }

    static class UpdateHolder extends RecyclerView.ViewHolder {

        public UpdateHolder(View view) {
            super(view);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View view) {
            super(view);
        }
    }
}
