package com.evrovan.reader.doggy.module.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.base.view.NonSwipeableViewPager;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.manager.ConfigCenter;
import com.evrovan.reader.doggy.net.model.ConfigInfo;
import com.evrovan.reader.doggy.ui.base.WebViewFragment;
import com.evrovan.reader.doggy.ui.base.widget.TabNaviLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements TabNaviLayout.OnTabChangeListener {
    @BindView(R.id.et_nick_name) TabNaviLayout tabNaviLayout;
    @BindView(R.id.tv_nick_notice) NonSwipeableViewPager mViewPager;

    private List<Fragment> pages = new ArrayList<>();
    private ResultPagerAdapter pagerAdapter;
    private String query;
    /**
     * Defaults to true, so a missing config or missing switch keeps both pages.
     */
    private boolean webSearchEnabled = true;

    public static SearchResultFragment newInstance(String query) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query",query);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.fragment_search_result;
    }

    @Override
    protected void initData() {
        super.initData();
        this.query=getArguments().getString("query");
        // Uri.encode escapes the query before it is appended as the keyword parameter; for
        // example, "a b" becomes "a%20b".
        pages.add(WebViewFragment.newInstance(ApiUrls.copyrightSearchUrl + "?keyword=" + Uri.encode(query),true,false));
        ConfigInfo info =  ConfigCenter.getInstance().getConfigInfo();
        if(info!=null){
            ConfigInfo.Config switchConfig = info.web_book_search_switch;
            // Only the exact string "0" turns the second page off; any other value, or a null
            // value, keeps it.
            if(switchConfig!=null&& "0".equals(switchConfig.value)){
                webSearchEnabled = false;
            }
        }
        if(webSearchEnabled){
            pages.add(WebViewFragment.newInstance(ApiUrls.piratedSearchUrl + "?keyword=" + Uri.encode(query),true,false));
        }else{
            // With a single page there is nothing to switch between, so the tab bar is hidden.
            tabNaviLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tabNaviLayout.setOnTabChangeListener(this);
        // Selects tab 0 so the bar matches the pager's starting page.
        tabNaviLayout.onPageSelected(0);
        // The pages are managed by the activity's fragment manager.
        pagerAdapter =new ResultPagerAdapter(getActivity().getSupportFragmentManager(), pages);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

    }

    @Override
    public void onTabChanged(int position) {
        mViewPager.setCurrentItem(position);
        // The tab position is appended to the event name; for example, tab 1 records js_100_3_1.
        EventTracker.recordEvent("js_100_3_"+position);
    }

    /**
     * Mirrors pager scrolling, selection and scroll-state changes onto the tab bar, so the bar
     * follows swipes or programmatic page changes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabNaviLayout.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabNaviLayout.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            tabNaviLayout.setPageScrollStateChanged(state);
        }
    }

    /**
     * Serves fragments straight from the shared page list and reports a count of 0 for a null
     * list.
     */
    class ResultPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pages;
        public ResultPagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
            super(fragmentManager);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }
    }

    /**
     * Reloads the pages already created instead of building new fragments. Page 1 is reloaded only
     * when the list has a second, non-null entry, so with the switch off only page 0 changes.
     */
    public void updateQuery(String query){
        this.query = query;
        ((WebViewFragment)pages.get(0)).loadUrl(ApiUrls.copyrightSearchUrl + "?keyword=" + Uri.encode(this.query));
        if(pages.size()>1){
            if(pages.get(1)!=null){
                ((WebViewFragment)pages.get(1)).loadUrl(ApiUrls.piratedSearchUrl + "?keyword=" + Uri.encode(this.query));
            }
        }
    }
}
