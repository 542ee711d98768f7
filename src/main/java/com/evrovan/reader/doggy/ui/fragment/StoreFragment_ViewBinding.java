/*
 * Binds StoreFragment's search button, tab bar and pager to views in the inflated layout, and
 * releases them on unbind. A lookup fails at once with IllegalStateException if an id is missing
 * or the view has the wrong type. unbind may run only once.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.NonSwipeableViewPager;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.TabNaviLayout;

public class StoreFragment_ViewBinding implements Unbinder {
    private StoreFragment target;

    /**
     * Must run on the UI thread. All three fields are set in one pass from the given root view.
     */
    @UiThread
    public StoreFragment_ViewBinding(StoreFragment storeFragment, View view) {
        this.target = storeFragment;
        storeFragment.searchBtn = Utils.findRequiredViewAsType(view, R.id.store_search_btn, "field 'searchBtn'", ImageView.class);
        storeFragment.tabNaviLayout = Utils.findRequiredViewAsType(view, R.id.tab_navi_layout, "field 'tabNaviLayout'", TabNaviLayout.class);
        storeFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.store_container_viewpager, "field 'mViewPager'", NonSwipeableViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreFragment storeFragment = this.target;
        if (storeFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeated unbind throw instead of passing silently.
        this.target = null;
        storeFragment.searchBtn = null;
        storeFragment.tabNaviLayout = null;
        storeFragment.mViewPager = null;
    }
}
