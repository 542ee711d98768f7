/*
 * Reuses RecommendAppsAdapter with one change: getItemLayoutId switches the item layout to
 * grid_item_4. The constructor only forwards its context and RecyclerView.
 */
package app.search.sogou.sgappsearch.module.recommend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.detail.adapter.RecommendAppsAdapter;

public class RecommendAppsFourAdapter extends RecommendAppsAdapter {

    public RecommendAppsFourAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.grid_item_4;
    }

}
