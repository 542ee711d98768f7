/*
 * List-based detail screen that keeps article ids and loaded articles, and redraws its list on a
 * skin change by notifying the adapter.
 */
package com.evrovan.toptennews.detail;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷列表详情Activity 基类。
 * Activity 包含评论
 */

public abstract class DetailCommentListActivity extends DetailCommentActivity {

    protected List<String> itemIds;

    protected List<OneNewsInfo> newsList = new ArrayList<OneNewsInfo>();
    protected OneNewsInfo currentNews;

    @Override
    public void applySkin() {
        super.applySkin();

        // The base getListView returns null, so nothing is redrawn until a subclass supplies a
        // list. That list's adapter must be a BaseAdapter, or the cast fails.
        if (getListView() != null) {
            ((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void refreshSkin() {
        super.refreshSkin();

        if (getListView() != null) {
            ((BaseAdapter)getListView().getAdapter()).notifyDataSetChanged();
        }
    }


    @Override
    protected void onInitPageState() {
        super.onInitPageState();
    }

    protected ListView getListView() {
        return null;
    }
}
