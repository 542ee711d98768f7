/*
 * Adds nothing to ListAllAdapter: the constructor passes the recycler view, app list and download
 * manager straight through, giving the game list its own adapter type.
 */
package app.search.sogou.sgappsearch.module.game;

import android.support.v7.widget.RecyclerView;

import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.category.ListAllAdapter;

import java.util.List;

public class OnlineGameAdapter extends ListAllAdapter {

    public OnlineGameAdapter(RecyclerView recyclerView, List<AppInfo> data,
                             DownloadManager downloadResolverHelper) {
        super(recyclerView, data, downloadResolverHelper);
    }
}
