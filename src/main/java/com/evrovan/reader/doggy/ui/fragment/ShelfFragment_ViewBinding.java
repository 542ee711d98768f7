/*
 * Connects ShelfFragment's title bar, edit-mode controls, refresh layout and RecyclerView fields
 * to views in an inflated layout, then clears them again on unbind. The constructor looks up each
 * view once from the root it is given. unbind nulls the same fields so the fragment no longer
 * holds the views, and it may run only once per binding.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.VerticalRefreshLayout;

public class ShelfFragment_ViewBinding implements Unbinder {
    private ShelfFragment target;

    /**
     * Must run on the UI thread. Each Butter Knife lookup throws IllegalStateException naming the
     * field when its id is missing from the view tree. The AsType variants also fail when the view
     * found is not of the requested class, so a layout change shows up here instead of as a later
     * NullPointerException.
     */
    @UiThread
    public ShelfFragment_ViewBinding(ShelfFragment shelfFragment, View view) {
        this.target = shelfFragment;
        shelfFragment.vTitleBarBg = Utils.findRequiredView(view, R.id.v_title_bg, "field 'vTitleBarBg'");
        shelfFragment.ivSearch = Utils.findRequiredView(view, R.id.search_iv, "field 'ivSearch'");
        shelfFragment.ivMenu = Utils.findRequiredView(view, R.id.menu_more_iv, "field 'ivMenu'");
        shelfFragment.bookShelfTitle = Utils.findRequiredViewAsType(view, R.id.book_shelf_title, "field 'bookShelfTitle'", TextView.class);
        shelfFragment.tvEditTitle = Utils.findRequiredViewAsType(view, R.id.edit_shelf_title, "field 'tvEditTitle'", TextView.class);
        shelfFragment.selectAllBtn = Utils.findRequiredViewAsType(view, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
        shelfFragment.tvEditComplete = Utils.findRequiredViewAsType(view, R.id.complete_edit_shelf_book, "field 'tvEditComplete'", TextView.class);
        shelfFragment.vTitleDivider = Utils.findRequiredView(view, R.id.title_bottom_divider, "field 'vTitleDivider'");
        shelfFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refresh_shelf, "field 'refreshLayout'", VerticalRefreshLayout.class);
        shelfFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_shelf, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShelfFragment shelfFragment = this.target;
        if (shelfFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that the guard above rejects a repeated call.
        this.target = null;
        shelfFragment.vTitleBarBg = null;
        shelfFragment.ivSearch = null;
        shelfFragment.ivMenu = null;
        shelfFragment.bookShelfTitle = null;
        shelfFragment.tvEditTitle = null;
        shelfFragment.selectAllBtn = null;
        shelfFragment.tvEditComplete = null;
        shelfFragment.vTitleDivider = null;
        shelfFragment.refreshLayout = null;
        shelfFragment.mRecyclerView = null;
    }
}
