/*
 * Builds one row per RecommendItem, choosing the row's view from the item's tab_type. Type 3 is an
 * app grid; 2, 5 and 6 are ranking lists; 1 is a banner; 4 is a good-app block; anything else is a
 * plain list_item row. onBindViewHolder identifies the row by its holder class and feeds the
 * item's app list, title and the item itself into the view, with banners receiving only the app
 * list. The RecyclerView passed to the constructor is handed to the grid, ranking and good-app
 * views. pid appears in a log line and, when it is 17, switches on tag backgrounds that cycle
 * through four drawables.
 */
package app.search.sogou.sgappsearch.module.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.recommend.view.BannerView;
import app.search.sogou.sgappsearch.module.recommend.view.GoodAppView;
import app.search.sogou.sgappsearch.module.recommend.view.GridAppView;
import app.search.sogou.sgappsearch.module.recommend.view.RankAppView;

import java.util.List;

/**
 * banner 1
 * 排行 2、5、6
 * 应用格子 3
 * 精品 4
 * 其他 默认布局
 */
public class RecommendRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<RecommendListInfo.RecommendItem> items;
    private int pid;
    private RecyclerView parentRecyclerView;
    /**
     * Four tag backgrounds, used only when pid is 17 and picked by row position modulo 4.
     */
    private int[] tagDrawables = new int[] {
        R.drawable.game_tag1, R.drawable.game_tag2, R.drawable.game_tag3, R.drawable.game_tag4
    };

    public RecommendRecyclerAdapter(final RecyclerView recyclerView,
            List<RecommendListInfo.RecommendItem> items, int pid) {
        // The inflater comes from the RecyclerView's context and is used only for the fallback
        // list_item row.
        mInflater = LayoutInflater.from(recyclerView.getContext());
        this.items = items;
        this.pid = pid;
        this.parentRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since size() and get() are called on it directly.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).tab_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        Logger.v("gametag", "onCreateViewHolder " + pid);
        RecyclerView.ViewHolder holder = null;
        // A new params object (MATCH_PARENT width, WRAP_CONTENT height) is made on each call, and
        // each branch that uses it attaches it to the single view that branch creates.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
        if (viewType == 3) {
            GridAppView gridView = new GridAppView(group.getContext());
            gridView.setParentRecyclerView(parentRecyclerView);
            gridView.setLayoutParams(params);
            holder = new GridHolder(gridView);
        } else if (viewType == 2 || viewType == 6) {//排行
            // Types 2 and 6 get no layout params here, while type 5 below receives the shared
            // params. All three pass their type on to RankAppView.
            RankAppView rankView = new RankAppView(group.getContext(), viewType);
            rankView.setParentRecyclerView(parentRecyclerView);
            holder = new RankHolder(rankView);
        } else if (viewType == 1) {//专题
            BannerView bannerView = new BannerView(group.getContext());
            bannerView.setLayoutParams(params);
            holder = new BannerHolder(bannerView);
        } else if (viewType == 4) {//精品
            GoodAppView goodAppView = new GoodAppView(group.getContext(), 2);
            goodAppView.setLayoutParams(params);
            goodAppView.setParentRecyclerView(parentRecyclerView);
            holder = new GoodHolder(goodAppView);
        } else if (viewType == 5) {
            RankAppView rankView = new RankAppView(group.getContext(), viewType);
            rankView.setParentRecyclerView(parentRecyclerView);
            rankView.setLayoutParams(params);
            holder = new RankHolder(rankView);
        } else {
            Logger.v("recommendList", "recommend view else viewType:" + viewType);
            View itemView = mInflater.inflate(R.layout.list_item, group, false);// general view
            holder = new DefaultHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof GridHolder) {//应用list
            // Each branch reads items.get(pos) again, so pos must be a valid index into the
            // current list.
            RecommendListInfo.RecommendItem item = items.get(pos);
            List<AppInfo> data = item.dataList;
            GridAppView view = ((GridAppView) holder.itemView);
            view.setAppList(data);
            view.setTitle(item.tab_name);
            view.setRecommendItem(item);
            // Example: with pid 17, the row at position 5 gets tagDrawables[5 % 4], which is
            // game_tag2, and rows 0 and 4 both get game_tag1.
            if (pid == 17) {
                view.setTagStyle(tagDrawables[pos % 4]);
            }
        } else if (holder instanceof GoodHolder) {//精品
            RecommendListInfo.RecommendItem item = items.get(pos);
            List<AppInfo> data = item.dataList;
            GoodAppView view = (GoodAppView) holder.itemView;
            view.bindApps(data);
            view.setTitle(item.tab_name);
            view.setRecommendItem(item);
            if (pid == 17) {
                view.setTitleBackground(tagDrawables[pos % 4]);
            }
        } else if (holder instanceof RankHolder) {//排行
            RecommendListInfo.RecommendItem item = items.get(pos);
            List<AppInfo> data = item.dataList;
            RankAppView view = (RankAppView) holder.itemView;
            view.setAppList(data);
            view.setTitle(item.tab_name);
            view.setRecommendItem(item);
        } else if (holder instanceof BannerHolder) {//专题
            // Banners receive only the app list, not the title or the item.
            List<AppInfo> data = items.get(pos).dataList;
            BannerView view = (BannerView) holder.itemView;
            view.bindBanner(data);
        } else if (holder instanceof DefaultHolder) {
        }
    }

    static class DefaultHolder extends RecyclerView.ViewHolder {

        public DefaultHolder(View view) {
            super(view);
        }
    }

    static class GridHolder extends RecyclerView.ViewHolder {

        public GridHolder(View view) {
            super(view);
        }
    }

    static class RankHolder extends RecyclerView.ViewHolder {

        public RankHolder(View view) {
            super(view);
        }
    }

    static class GoodHolder extends RecyclerView.ViewHolder {

        public GoodHolder(View view) {
            super(view);
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(View view) {
            super(view);
        }
    }
}
