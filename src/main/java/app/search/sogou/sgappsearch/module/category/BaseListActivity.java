/*
 * Base activity for list screens that declares three empty setup hooks and empty click,
 * download-count and load-more callbacks, so subclasses override only what they need and call the
 * hooks themselves.
 */
package app.search.sogou.sgappsearch.module.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;

public class BaseListActivity extends Activity implements View.OnClickListener,
        DownloadObserver.CountListener, OnPageScrollListener {

    /**
     * Empty by default, and onCreate here calls none of the three hooks, so a subclass must call
     * them in its own onCreate.
     */
    public void initViews() {
    }

    public void initList() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCountChanged(int count) {

    }

}
