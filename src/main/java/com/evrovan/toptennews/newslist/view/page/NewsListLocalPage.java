/*
 * Local news page that treats the list as empty while the adapter holds at most one item. On an
 * empty result, it hides and cancels the loading indicator, completes any pull refresh and shows
 * the local background.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;

public class NewsListLocalPage extends TTNSNewsListBasePage {
    public NewsListLocalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListLocalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListLocalPage(Context context) {
        super(context);
    }

    @Override
    public boolean isListEmpty() {
        // A single adapter item still counts as empty: a count of 1 gives true, and 2 gives false.
        return adapter.getCount() <= 1;
    }

    @Override
    public void showEmptyState(int errCode) {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        ((LoadingProgressBar) findViewById(R.id.pb_loading)).cancel();
        refreshLayout.refreshComplete();
        findViewById(R.id.local_news_list_bg).setVisibility(View.VISIBLE);
    }
}
