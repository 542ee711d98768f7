/*
 * Builds the main news page: a category tab bar above a news container, plus a refresh button when
 * a cloud flag allows it. prepareLazyLoad turns lazy loading off, so LazyFragment calls
 * onCreateContent straight from onBaseCreate. That inflates the layout, wires the views, then
 * fills the shared CategoryManager and NewsDataManager singletons with enabled channels and
 * refreshes the container's pages. It also registers for skin changes and refresh tips. onMessage
 * drives the refresh button's animation, and onStart2 stops any playing video.
 */
package com.evrovan.toptennews.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.view.IndicatorView;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.category.LoadCategoriesTask;
import com.evrovan.toptennews.category.VideoTipController;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.model.loader.CategoryDataLoader;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.RefreshImageButton;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsManager;
import com.evrovan.toptennews.newslist.NewsContainerLayout;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.view.page.NewsListVideoPage;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.configs.Config;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public class HomeFragment extends LazyFragment implements SkinChangeListener {
    private CategoryTabBar categoryTabBar;
    private NewsContainerLayout newsContainer;
    private RefreshImageButton refreshButton;
    private CategoryManager categoryManager;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.ttns_fragment_homepage);
        initViews();
        initData();
    }

    private void initViews() {
        categoryTabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);

        IndicatorView indicatorView = (IndicatorView) contentView.findViewById(R.id.indicator_view);
        categoryTabBar.setIndicatorView(indicatorView);

        // Sets the shared page type to 1 before any categories are added in loadCategories.
        NewsDataManager.getInstance().setPageType(1);
        categoryManager = CategoryManager.getInstance();
        // The manager is a process-wide singleton, so it is reset before the tab bar listens to it
        // and channels are added again.
        categoryManager.reset(0);

        // Looks up the same view as the field and shadows it. Listener registration must come
        // before loadCategories adds items, so the bar sees them.
        CategoryTabBar categoryTabBar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);
        categoryManager.addListener(categoryTabBar);
        categoryTabBar.setup(true);

        newsContainer = (NewsContainerLayout) contentView.findViewById(R.id.news_container);
        // getCategory() returns the categoryManager assigned above, so this binding must stay
        // after that assignment.
        newsContainer.bindCategory(getCategory(), EnumActivityType.e_type_main);
        newsContainer.setOwnerFragmentId("main");
        // When the flag is off, refreshButton stays null and onMessage silently ignores the button
        // messages.
        if (CloudConfigs.getBoolean(CloudConfigIndex.REFRESH_BTN)) {
            refreshButton = (RefreshImageButton) contentView.findViewById(R.id.refresh_right_bottom_btn);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newsContainer.refreshCurrentPage();
                    PingbackExport.pingClickRefreshRbBtn();
                }
            });
        }
    }

    private void initData() {
        // init categories
        if (ChannelManager.getInstance().getChannelCount() <= 0) {
            CategoryDataLoader.getInstance().load(new LoadCategoriesTask(), new CategoryDataLoader.LoadCallback() {
                @Override
                public void onLoaded(boolean loaded) {
                    loadCategories();
                }
            });
        } else {
            loadCategories();
        }

        RecycleNewsManager.getInstance().schedulePolling();

        RefreshTipTimer.getInstance().setRefreshTipListener(new RefreshTipTimer.RefreshTipListener() {
            @Override
            public void onRefreshTip() {
                newsContainer.showRefreshTip();
            }
        });
        // Resets the stored list scroll count to 0 each time the page content is built.
        Config.getInstance().setInt(Config.ConfigIndex.Conf_List_Scroll_Times, 0);

        SkinManager.addListener(this);
    }

    @Override
    public void onStart2() {
        // Only the video tab's current page is stopped. When the current view is not a
        // NewsListVideoPage, the cast throws and is ignored, so nothing stops.
        if (categoryManager.isVideoTab()) {
            try {
                NewsListVideoPage currentPage = (NewsListVideoPage) newsContainer.getCurrentView();
                if (currentPage != null) {
                    currentPage.stopVideo(true, IVideoPlayer.StopReason.PageClose);
                }
            } catch (ClassCastException e) {

            }
        }
    }

    /**
     * Adds only enabled channels, in array order, to both the tab manager and the data manager,
     * then refreshes pages and publishes the selected category. This happens even when the channel
     * array is null.
     */
    private void loadCategories() {
        ChannelInfo[] channels = ChannelManager.getInstance().getChannels();
        if (channels != null) {
            NewsDataManager newsDataManager = NewsDataManager.getInstance();
            for (ChannelInfo channel : channels) {
                if (channel.isEnabled()) {
                    categoryManager.addItem(channel, false);
                    newsDataManager.addCategory(channel.getName());
                }
            }
        }
        newsContainer.refreshPages();

        MainGlobals.setCategory(categoryManager.getSelectedName(), categoryManager.getSelectedNameEng());
        updateVideoTab();
    }

    private void updateVideoTab() {
        // The video tip is switched on only when the tab bar actually contains a video tab.
        if (categoryTabBar != null && categoryTabBar.getVideoTabItem() != null) {
            VideoTipController.getInstance().setTipActive(true);
        }
    }




    @Override
    public void onStop2() {
        newsContainer.showRefreshTip();
    }

    @Override
    public CategoryManager getCategory() {
        return categoryManager;
    }

    @Override
    public void refresh() {
        // Guards against a refresh request arriving before onCreateContent has built the
        // container.
        if (newsContainer != null)
            newsContainer.refreshCurrentPage();
    }

    @Override
    public void applySkin() {
        // 主页
        SkinManager.refreshSkin(mActivity.getWindow().getDecorView().getRootView());
        // After reskinning every view in the window, the tab bar and its current item are forced
        // to redraw and relayout so they pick up the new skin.
        CategoryTabBar bar = (CategoryTabBar) contentView.findViewById(R.id.category_tabar);
        bar.invalidate();
        bar.requestLayout();
        if (bar.getCurrentItem() != null)
            bar.getCurrentItem().invalidate();
    }

    @Override
    public void refreshSkin() {

    }

    @Override
    public void onMessage(int msgid, Object p) {
        // Message 1 starts the button animation, 2 stops it, and 3 passes p to adjustScale. For
        // message 3, p must be a non-null Integer, such as 5, or the cast or unboxing throws. All
        // three messages are ignored when the button was never shown.
        if (msgid == 1) {
            if (refreshButton != null) {
                refreshButton.startRefresh();
            }
        } else if(msgid == 2) {
            if (refreshButton != null) {
                refreshButton.stopRefresh();
            }
        } else if(msgid == 3) {
            if (refreshButton != null) {
                refreshButton.adjustScale((Integer)p);
            }
        }
    }

    @Override
    protected void prepareLazyLoad() {
        // Turning lazy loading off makes onBaseCreate build the content immediately, even while
        // the fragment is hidden.
        lazyEnabled =false;
    }
}
