/*
 * Store page shown in a WebView, with its start URL picked from the saved gender when the instance
 * is created. Its title bar is given a title, no left button and a right search button, and is
 * then hidden. The search action routes to the search screen through ARouter.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.ui.base.WebViewFragment;

public class StoreWebViewFragment extends WebViewFragment {
    public static StoreWebViewFragment newInstance() {
        StoreWebViewFragment storeWebViewFragment = new StoreWebViewFragment();
        // Gender -1 or 0 loads the boy page and 1 loads the girl page. Any other value, such as 2,
        // loads the chosen page. UserPrefs.getGender is read up to three times.
        if (UserPrefs.getGender() == -1 || UserPrefs.getGender() == 0) {
            storeWebViewFragment.loadUrl(ApiUrls.boyUrl);
        } else if (UserPrefs.getGender() == 1) {
            storeWebViewFragment.loadUrl(ApiUrls.girlUrl);
        } else {
            storeWebViewFragment.loadUrl(ApiUrls.chosenUrl);
        }
        return storeWebViewFragment;
    }

    @Override
    protected void initView() {
        super.initView();
        this.mTitleBar.setTvTitle(getString(R.string.store));
        this.mTitleBar.setLeftBtnVisiable(false);
        this.mTitleBar.setRightBtnVisiable(true);
        this.mTitleBar.setRightDrawableResId(R.drawable.shelf_search_btn);
        this.mTitleBar.setRightListener(StoreSearchClickListener.getInstance());
        // Hidden after it is configured, so the title and the search button are not displayed.
        this.mTitleBar.setVisibility(View.GONE);
    }

    static void openSearch() {
        // Navigates by route path; the screen opened is whatever is registered under that path
        // with ARouter.
        ARouter.getInstance().build("/app/search").navigation();
    }
}
