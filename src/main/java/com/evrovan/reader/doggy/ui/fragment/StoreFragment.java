/*
 * Hosts the book store as two WebView pages in a pager driven by a tab bar. initData fills the
 * page list, choosing the first page's URL from the saved gender. initView builds the pager
 * adapter over that same list object, so the list must hold its pages before the adapter is set.
 * Swiping is turned off: tab taps move the pager through onTabChanged, and pager callbacks are
 * echoed to the tab bar so its indicator follows the page. The search button opens SearchActivity.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.base.view.NonSwipeableViewPager;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.module.search.SearchActivity;
import com.evrovan.reader.doggy.ui.base.WebViewFragment;
import com.evrovan.reader.doggy.ui.base.widget.TabNaviLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment implements TabNaviLayout.OnTabChangeListener {
    private StorePagerAdapter pagerAdapter;
    @BindView(R.id.next_chapter_name)
    NonSwipeableViewPager mViewPager;
    @BindView(R.id.next_chapter)
    ImageView searchBtn;
    @BindView(app.search.sogou.sgappsearch.R.id.et_nick_name)
    TabNaviLayout tabNaviLayout;
    /**
     * Pages in tab order. StorePagerAdapter reads this same list, not a copy.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Forwards every pager scroll, selection and scroll-state callback to the tab bar so its
     * indicator tracks the visible page.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            StoreFragment.this.tabNaviLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            StoreFragment.this.tabNaviLayout.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            StoreFragment.this.tabNaviLayout.setPageScrollStateChanged(state);
        }
    }

    /**
     * FragmentPagerAdapter that serves pages by position from the list it is given; a null list
     * reports zero pages.
     */
    class StorePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public StorePagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
            super(fragmentManager);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position past the end of the list. ViewPager
            // only asks for positions below getCount.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            if (this.fragments != null) {
                return this.fragments.size();
            }
            return 0;
        }
    }

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    /**
     * Called by the tab bar when a tab is tapped. With swiping disabled, this is how the page
     * changes.
     */
    @Override
    public void onTabChanged(int position) {
        this.mViewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initData() {
        super.initData();
        // Gender 1 selects the girl page, and every other value, including -1 and 0, selects the
        // boy page. The publication page is always added second, so the list always ends up with
        // two pages.
        if (UserPrefs.getGender() == 1) {
            this.fragments.add(WebViewFragment.newInstance(ApiUrls.girlUrl, true, true));
        } else {
            this.fragments.add(WebViewFragment.newInstance(ApiUrls.boyUrl, true, true));
        }
        this.fragments.add(WebViewFragment.newInstance(ApiUrls.publicationUrl, true, true));
    }

    @Override
    protected void initView() {
        super.initView();
        this.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreFragment.this.searchBtn.getContext(), SearchActivity.class);
                StoreFragment.this.searchBtn.getContext().startActivity(intent);
            }
        });
        this.tabNaviLayout.setOnTabChangeListener(this);
        // Marks tab 0 as selected so the bar matches the pager's starting page, which is set
        // below.
        this.tabNaviLayout.onPageSelected(0);
        // This uses the fragment's child fragment manager, so the pages are managed by this
        // fragment.
        this.pagerAdapter = new StorePagerAdapter(getChildFragmentManager(), this.fragments);
        this.mViewPager.setAdapter(this.pagerAdapter);
        this.mViewPager.setCurrentItem(0);
        this.mViewPager.addOnPageChangeListener(new PageChangeListener());
        // Turns off swipe paging, leaving tab taps as the only way to switch pages.
        this.mViewPager.setPagingEnabled(false);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }
}
