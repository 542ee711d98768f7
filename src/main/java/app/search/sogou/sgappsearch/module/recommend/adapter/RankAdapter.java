/*
 * Extends the shared app list adapter to mark the top three rows of a ranking. After the base
 * binding, when type is 2, positions 0, 1 and 2 show the tag text with the top1, top2 or top3
 * background and the digits 1 to 3.
 */
package app.search.sogou.sgappsearch.module.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.base.ListAdapter;

import java.util.List;

public class RankAdapter extends ListAdapter {

    /**
     * Only the value 2 turns the rank badges on; any other value leaves the row exactly as the
     * base binding set it.
     */
    int type;

    public RankAdapter(final RecyclerView parentRecyclerView, List<AppInfo> apps,
            DownloadManager downloadManager, int type) {
        super(parentRecyclerView, apps, downloadManager);
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first so the badge background, text and visibility set below are
        // applied on top of it.
        super.onBindViewHolder(holder, position);
        ListAdapter.ViewHolder holder1 = (ListAdapter.ViewHolder) holder;
        if (type == 2) {
            if (position == 0) {
                holder1.tagText.setBackgroundResource(R.drawable.top1);
                holder1.tagText.setText("1");
                holder1.tagText.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holder1.tagText.setBackgroundResource(R.drawable.top2);
                holder1.tagText.setVisibility(View.VISIBLE);
                holder1.tagText.setText("2");
            } else if (position == 2) {
                holder1.tagText.setBackgroundResource(R.drawable.top3);
                holder1.tagText.setText("3");
                holder1.tagText.setVisibility(View.VISIBLE);
            }
        }
    }
}
