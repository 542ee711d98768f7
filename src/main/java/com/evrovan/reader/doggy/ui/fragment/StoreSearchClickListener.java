/*
 * Stateless title-bar right-button listener that opens search through
 * StoreWebViewFragment.openSearch. Because it holds no state, one shared instance serves every
 * caller.
 */
package com.evrovan.reader.doggy.ui.fragment;

import com.evrovan.commonlib.base.view.TitleBar;

final class StoreSearchClickListener implements TitleBar.RightClickListener {
    private static final StoreSearchClickListener instance = new StoreSearchClickListener();

    private StoreSearchClickListener() {
    }

    public static TitleBar.RightClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick() {
        StoreWebViewFragment.openSearch();
    }
}
