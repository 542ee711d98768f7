/*
 * Looks up the three required views of BrowseRecordActivity's layout by id and assigns them to its
 * fields; Butter Knife's Utils fails if a view is missing or of the wrong type. unbind clears
 * those fields again.
 */
package com.evrovan.reader.doggy.ui.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.EmptyView;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class BrowseRecordActivity_ViewBinding implements Unbinder {
    private BrowseRecordActivity target;

    @UiThread
    public BrowseRecordActivity_ViewBinding(BrowseRecordActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.record_title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.record_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.record_empty_layout, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call finds target already null and throws, so each binding can be
        // cleared only once.
        BrowseRecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
