/*
 * A LinearLayout that shows one channel's news list and reacts to the results of loading it. The
 * constructor only inflates the layout; setupPage must run before nearly every other method,
 * because it sets the activity, handler, presenter, adapter, child views and mainFragment that the
 * rest dereferences. Requests go out through the presenter, and results come back through the
 * NewsListPageListener callbacks. Those callbacks finish the pull-refresh header or load-more
 * footer, switch between the list, loading, empty and network-error views, and report the pageId's
 * load record to pingback. Four flags carry state between calls: hasLoaded, isFirstLoad,
 * needsRefreshReset and showCountTip.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.callback.NewsMarker;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.NoOpNewsCardListener;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.newslist.adapter.NewsListAdapter;
import com.evrovan.toptennews.newslist.presenter.NewsListPresenter;
import com.evrovan.toptennews.newslist.presenter.PresenterFactory;
import com.evrovan.toptennews.newslist.callback.RefreshCallback;
import com.evrovan.toptennews.newslist.view.NewsListView;
import com.evrovan.toptennews.newslist.view.NewsLoadLayout;
import com.evrovan.toptennews.newslist.view.NewsRefreshLayout;
import com.evrovan.toptennews.pingback.LoadRecord;
import com.evrovan.toptennews.pingback.PingbackCache;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.utils.configs.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Serves as the skin listener, the RefreshCallback whose onRefresh starts the first load, and the
 * listener the presenter reports results to.
 */
public class TTNSNewsListBasePage extends LinearLayout implements SkinChangeListener, RefreshCallback, NewsListPageListener {
    /**
     * Set in setupPage to the last HomeFragment in the activity's fragment list; list callbacks
     * send it onMessage codes 1 (refresh started), 2 (refresh finished) and 3 (page changed).
     */
    public HomeFragment mainFragment;
    /**
     * Replaced in setupPage by resolveActivityType's result, which then drives the adapter and the
     * refresh and load-more rules.
     */
    protected EnumActivityType activityType = EnumActivityType.e_type_main;

    /**
     * 新闻列表界面的presenter
     */
    protected NewsListPresenter presenter;

    /**
     * 当前列表fragment 所属category
     */
    protected ChannelInfo category;


    protected NewsListAdapter adapter;
    /**
     * Set true by the first onRefresh and cleared only by a retry click on the empty or
     * network-error view; while true, requestData(false) on a non-empty list updates the views
     * without requesting.
     */
    private boolean isFirstLoad;
    /**
     * Set when the page is hidden during the recommend channel's first load; the next
     * updateEmptyState with a non-empty list consumes it and restarts the refresh header.
     */
    private boolean needsRefreshReset;
    /**
     * Makes only the first onRefresh start a load; later calls just reset the refresh layout.
     */
    private boolean hasLoaded = false;
    /**
     * Armed each time the page becomes visible in the main type; the next refresh with a non-zero
     * count consumes it to show the success banner.
     */
    private boolean showCountTip;

    protected NewsListView newsListView;
    protected NewsRefreshLayout refreshLayout;
    protected NewsLoadLayout loadLayout;
    private Activity activity;
    private Handler handler;
    /**
     * Selects the CategoryManager that onRefreshDataArrived asks for the selected channel;
     * defaults to 0.
     */
    private int pageType = 0;


    public int getPageType() {
       return this.pageType;
    }
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Every constructor ends here, so the layout is inflated before setupPage looks up child
     * views.
     */
    public TTNSNewsListBasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TTNSNewsListBasePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTNSNewsListBasePage(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getView(), this, true);
    }

    /**
     * Subclasses may return another layout, but it must contain every id this class looks up, such
     * as loading, pb_loading, data_empty_layout, network_error and news_listview.
     */
    protected int getView() {
        return R.layout.ttns_newsfragment_viewpager_list;
    }

    /**
     * Error codes map to tip text: -7 gives the too-fast text, -1 the network-error text, and -3
     * or any other code the no-data text. Clicking the empty view clears isFirstLoad, so
     * requestData(false) takes the delayed presenter request rather than the early return.
     */
    public void showEmptyState(int errorCode) {
        String strTip = activity.getString(R.string.news_list_content_tip_no_data);

        if (errorCode == -3) {
            strTip = getResources().getString(R.string.news_list_content_tip_no_data);
        } else if (errorCode == -7) {
            strTip = getResources().getString(R.string.news_list_content_tip_load_too_fast);
        } else if (errorCode == -1) {
            strTip = getResources().getString(R.string.news_list_content_tip_net_error);
        }

        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        progressBar.cancel();
        View emptyView = findViewById(R.id.data_empty_layout);
        TextView tvError = (TextView) findViewById(R.id.error_info);
        tvError.setText(strTip);
        emptyView.setVisibility(VISIBLE);
        newsListView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstLoad = false;
                requestData(false);
            }
        });
    }

    /**
     * Any Throwable is caught and printed, so a call before setupPage, when adapter is still null,
     * only logs a NullPointerException.
     */
    @Override
    @CallSuper
    public void notifyDataChanged() {
        try {
            adapter.notifyDataSetChanged();
            loadLayout.onDataSetChanged();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * After hiding the three overlays, showLoading makes the spinner the list's empty view, so it
     * shows while the adapter has no rows.
     */
    protected void hideEmptyViews() {
        findViewById(R.id.data_empty_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_error).setVisibility(View.INVISIBLE);
        findViewById(R.id.local_news_list_bg).setVisibility(View.INVISIBLE);
        showLoading();
    }

    /**
     * A refresh goes straight to the presenter. Otherwise the loading view is shown first. On a
     * first load that already has items, showErrorTip("") restores the list, and its empty pageId
     * skips pingback. In every other case the presenter is called 400 ms later on the handler
     * built in setupPage.
     */
    protected final void requestData(boolean fromRefresh) {
        if (fromRefresh) {
            presenter.requestData(true);
        } else {
            hideEmptyViews();
            if (isFirstLoad && !isListEmpty()) {
                showErrorTip("");
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.requestData(false);
                    }
                }, 400);
            }
        }
    }

    protected void showLoading() {
        View loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(VISIBLE);
        newsListView.setEmptyView(loadingView);
        LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
        progressBar.start();
    }

    private boolean isMainActivityType() {
        return activityType == EnumActivityType.e_type_main;
    }

    /**
     * True only for the main activity type on the channel named "推荐"; category must be set, so
     * this requires setupPage.
     */
    private boolean isRecommendChannel() {
        return isMainActivityType() && category.getName().equals("推荐");
    }

    /**
     * category is null until setupPage runs, which also creates the presenter, so the check skips
     * recycling a page that was never set up.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (category != null) {
            presenter.recycle();
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
    }

    /**
     * The order matters. The presenter is built from the raw activityType before
     * resolveActivityType replaces the field, so a subclass override changes only the adapter and
     * layout rules. The views must be found before bindListeners and the adapter use them. The
     * cast to FragmentActivity requires act to be one.
     */
    public void setupPage(final Activity act, final NewsMarker marker, final ChannelInfo category,
                      final EnumActivityType activityType) {
        this.activity = act;
        this.handler = new Handler();
        this.category = category;
        this.presenter = PresenterFactory.create(this, category.getName(), activityType);
        this.presenter.init();
        this.activityType = resolveActivityType(activityType);

        OnClickProvider listener =
                getClickListItemListener();

        refreshLayout = (NewsRefreshLayout) findViewById(R.id.layout_refresh);
        loadLayout = (NewsLoadLayout) findViewById(R.id.layout_load);
        newsListView = (NewsListView) findViewById(R.id.news_listview);
        findViewById(R.id.bg_pager).setVisibility(GONE);

        // Tells the data manager 2 for video and 1 for main; any other type leaves its page type
        // unchanged.
        if (this.activityType == EnumActivityType.e_type_video) {
            NewsDataManager.getInstance().setPageType(2);
        } else if (this.activityType == EnumActivityType.e_type_main) {
            NewsDataManager.getInstance().setPageType(1);
        }
        adapter = new NewsListAdapter(this.activity, this, newsListView, this.activityType, this.category, listener);
        bindListeners();
        newsListView.setAdapter(adapter);
        FragmentManager fmanage = ((FragmentActivity) activity).getSupportFragmentManager();
        List<Fragment> fragments = fmanage.getFragments();
        for(Fragment fragment : fragments){
            if(fragment instanceof HomeFragment){
                mainFragment = (HomeFragment)fragment;
            }
        }

        // Only the selected channel loads at once, unless the PreloadNeighbours cloud flag also
        // preloads neighbouring pages.
        if (isCurrent() || CloudConfigs.getBoolean(CloudConfigIndex.PreloadNeighbours)) {
            onRefresh();
        }

        // sibi pages lose only pull-to-refresh; history pages keep auto load-more; favourite and
        // offline pages lose both refresh and load-more.
        if (this.activityType == EnumActivityType.e_type_sibi) {
            refreshLayout.setRefreshEnabled(false);
        } else if (this.activityType == EnumActivityType.e_type_his) {
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshEnabled(false);
            loadLayout.setLoadEnabled(true);
            loadLayout.setAutoLoadMore(true);
        } else if (this.activityType == EnumActivityType.e_type_fav || this.activityType == EnumActivityType.e_type_offline) {
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshEnabled(false);
            loadLayout.setLoadEnabled(false);
        }


        if (this.activityType == EnumActivityType.e_type_main && isListEmpty()) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        SkinManager.applySkin(this);
    }

    /**
     * Subclasses may override this; the default handler always uses the main activity type,
     * whatever type the page has.
     */
    public OnClickProvider getClickListItemListener() {
        return new NewsListItemHandler(activity, EnumActivityType.e_type_main);
    }

    /**
     * The same as setupPage, with a null marker.
     */
    public void setupPageSimple(final Activity act, final ChannelInfo category, final  EnumActivityType activityType) {
        this.setupPage(act, null, category, activityType);

    }

    /**
     * A hook for subclasses to change the type used after the presenter is built; the base returns
     * it unchanged.
     */
    protected EnumActivityType resolveActivityType(final EnumActivityType activityType) {
        return activityType;
    }

    /**
     * Scroll events forward page changes as message 3 and count scroll reports. A refresh start
     * asks the presenter for new data, sends message 1 and calls the onRefreshRequested hook.
     * Load-more asks the presenter only when the list has rows; otherwise it resets the footer.
     * The refresh layout starts hidden on an empty list, and updateEmptyState shows it once rows
     * exist.
     */
    private void bindListeners() {
        newsListView.addScrollListener(new NoOpNewsCardListener(){
            @Override
            public void onPageChanged(int mode) {
                mainFragment.onMessage(3, mode);

            }

            @Override
            public void onReport() {
                super.onReport();
                int scrollTimes = Config.getInstance().getInt(Config.ConfigIndex.Conf_List_Scroll_Times);
                // Adds one to the stored scroll count, e.g. 4 becomes 5.
                Config.getInstance().putInt(Config.ConfigIndex.Conf_List_Scroll_Times, scrollTimes + 1);
            }
        });
        refreshLayout.setOnRefreshListener(new NewsRefreshLayout.RefreshCallback() {
            @Override
            public void onRefreshScrolled() {
                onPullRefresh();
            }

            @Override
            public void onRefreshStart() {
                refreshListData();
                mainFragment.onMessage(1, null);
                onRefreshRequested();
            }
        });

        loadLayout.setOnLoadMoreListener(new NewsLoadLayout.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                if (!isListEmpty()){
                    presenter.requestIfStale();
                }else{
                    loadLayout.resetLoadMore();
                }
            }

            @Override
            public void onLoadMoreRetry() {
                refreshToTop();
            }
        });

        if (isListEmpty()) {
            refreshLayout.setVisibility(GONE);
        }
    }

    public void setListViewScrollListenerEnable(boolean isEnadle) {
        if (newsListView != null) {
            newsListView.setEnableScrollListener(isEnadle);
        }
    }

    public void cancelListScroll() {
        if (newsListView != null) {
            newsListView.resetScrollRecord();
        }
    }

    public void clearListSelection() {
        if (newsListView != null) {
            DeviceUtils.setListPosition(newsListView, -1);
        }
    }

    public void onNewsItemClick(OneNewsInfo item, View view) {

    }

    /**
     * Scrolls to the first row, starts the header refresh, sends message 1 and calls the hook; the
     * data request itself comes from the refresh callback bound in bindListeners.
     */
    @CallSuper
    public void refreshToTop() {
        newsListView.setSelection(0);
        refreshLayout.isRefreshing();
        refreshLayout.startRefresh(false);
        mainFragment.onMessage(1,null);
        onRefreshRequested();
    }

    protected void onRefreshRequested() {

    }

    /**
     * A count of zero or less is passed to the footer as the list-empty flag.
     */
    @Override
    public final void onLoadMoreError(int count, String pageId) {
        notifyDataChanged();
        setLoadMoreState(true, count <= 0);
        showErrorTip(pageId);
    }

    /**
     * Unlike onLoadMoreError, the footer is updated only while a load-more is in progress.
     */
    @Override
    public void onLoadError(int count, String pageId) {
        notifyDataChanged();
        if (loadLayout.isLoadingMore()) {
            setLoadMoreState(true, count <= 0);
        }
        showErrorTip(pageId);
    }
  
    @Override
    public final void onRefreshError(int errorCode, String pageId) {
        // Reported as failed here, so later reporting in this method finds no record.
        reportPingback(pageId, false);
        // Stays null for an online error code other than -3, -7 or -1. With the network up, the
        // empty state uses the same code, e.g. -7 gives the too-fast text in both the empty view
        // and the header.
        String tips = null;

        if (NetworkUtils.isNetworkAvailable(MainGlobals.getContext())) {
            updateEmptyState(pageId, errorCode);

            if (errorCode == -3) {
                tips = getResources().getString(R.string.news_list_header_tip_newest);
            } else if (errorCode == -7) {
                tips = getResources().getString(R.string.news_list_header_tip_too_fast);
            } else if (errorCode == -1) {
                tips = getResources().getString(R.string.news_list_header_tip_net_exception);
            }
        } else {
            showNetworkError();
            tips = getResources().getString(R.string.news_list_header_tip_neterror);
            reportPingback(pageId);
        }

        // Only one of the two progress states is closed: the header tip and message 2 if a refresh
        // is running, otherwise a failed load-more footer marked as empty.
        if (refreshLayout.isRefreshing()) {
            setRefreshTip(tips);
            mainFragment.onMessage(2,null);
        } else if (loadLayout.isLoadingMore()) {
            setLoadMoreState(false, true);
        }

        // The cache gets the failure time and flag even when its load record was already removed
        // above.
        PingbackCache.setStage2Time(pageId, System.currentTimeMillis());
        PingbackCache.setLoadSuccess(pageId, false);
    }

    /**
     * Every branch refreshes the adapter and sends message 2. With a non-empty list, nothing more
     * happens if no CategoryManager exists for pageType, and the header is then not finished. The
     * tip is the newest text for count 0, otherwise the recommended text formatted with the count,
     * e.g. 8. The global latest-refresh time is always stored, but the per-channel time only when
     * the page is in MainTabActivity and its channel is the selected one.
     */
    @Override
    public final void onRefreshDataArrived(int count, boolean addedToList, long time, String pageId) {
        Log.i("NewsListData","onRefreshDataArrived");
        notifyDataChanged();

        mainFragment.onMessage(2, null);

        if (isListEmpty()) {
            setRefreshTip(getResources().getText(R.string.news_list_header_tip_newest).toString());
            showErrorTip(pageId);
        } else {
            CategoryManager categoryMnanager = CategoryManager.getInstanceForType(pageType);
            if(categoryMnanager != null ){
                String currentChannel = categoryMnanager.getSelectedName();
                boolean isActive =
                        getContext() instanceof MainTabActivity &&
                        currentChannel.equals(category.getName());
                String tips = count == 0 ? getResources().getText(R.string.news_list_header_tip_newest).toString() :
                        String.format(getResources().getString(R.string.news_list_header_tip_recommended), count);

                Config.getInstance().putLong(Config.ConfigIndex.Conf_News_LatestRefresh_Timestamp, time);
                if (isActive && !isListEmpty()) {
                    saveRefreshTime(currentChannel, time);
                }
                // The first refresh with new items after the page becomes visible shows the
                // success banner instead of the plain finish tip, then disarms the flag.
                if (showCountTip && count != 0) {
                    showCountTip = false;
                    refreshLayout.showRefreshSuccess(String.format(getResources().getString(R.string.news_list_header_tip_recommended), count));
                } else {
                    setRefreshTip(tips);
                }
                showErrorTip(pageId);
            }
        }
    }

    private void reportPingback(String pageId) {
        reportPingback(pageId, true);
    }

    /**
     * A null or empty pageId, or one with no cached record, sends nothing. The record is removed
     * before export, so each load is reported at most once, with stage2Time set to the report
     * time.
     */
    private void reportPingback(String pageId, boolean success) {
        if (!TextUtils.isEmpty(pageId)) {
            LoadRecord loadRecord = PingbackCache.getLoadRecord(pageId);
            if (loadRecord != null) {
                PingbackCache.removeLoadRecord(pageId);
                loadRecord.stage2Time = System.currentTimeMillis();
                loadRecord.success = success;
                PingbackExport.pingRequestNewsList(loadRecord);
            }
        }
    }

    public void recycle() {

    }

    protected void hideLoading() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        LoadingProgressBar pbLoading = (LoadingProgressBar) findViewById(R.id.pb_loading);
        pbLoading.cancel();
    }

    /**
     * Uses code -1, so on an empty list with the network up, the empty view shows the
     * network-error text.
     */
    protected void showErrorTip(String pageId) {
        updateEmptyState(pageId, -1);
    }

    /**
     * On an empty list it hides the refresh layout and shows either the empty view or the
     * network-error view, depending on connectivity. On a non-empty list it restores the refresh
     * layout, hides the local background and consumes needsRefreshReset. It always ends with a
     * success report, which sends nothing if the record was already reported.
     */
    protected void updateEmptyState(String pageId, int errorCode) {
        hideLoading();
        if (isListEmpty()) {
            refreshLayout.setVisibility(GONE);
            if (NetworkUtils.isNetworkAvailable(MainGlobals.getContext())) {
                showEmptyState(errorCode);
            } else {
                showNetworkError();
            }
        } else {
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.local_news_list_bg).setVisibility(View.GONE);
            if (needsRefreshReset) {
                needsRefreshReset = false;
                refreshLayout.startRefresh(false);
            }
        }
        reportPingback(pageId);
    }

    /**
     * Does nothing beyond hiding the loading view unless the list is empty. Both the whole error
     * view and its retry text clear isFirstLoad and request again.
     */
    protected void showNetworkError() {
        hideLoading();
        if (isListEmpty()) {
            refreshLayout.setVisibility(GONE);
            findViewById(R.id.loading).setVisibility(View.INVISIBLE);
            LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
            progressBar.cancel();
            View networkError = findViewById(R.id.network_error);
            networkError.setVisibility(VISIBLE);
            newsListView.setEmptyView(networkError);
            networkError.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirstLoad = false;
                    requestData(false);
                }
            });

            TextView cellRetry = (TextView) findViewById(R.id.no_wifi_retry);
            cellRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFirstLoad = false;
                    requestData(false);
                }
            });
        }
    }

    private void setRefreshTip(String tips) {
        refreshLayout.finishRefresh(tips);
    }

    protected void setLoadMoreState(boolean isLoadError, boolean isListEmpty) {
        loadLayout.setLoadMoreResult(isLoadError, isListEmpty);
    }

    /**
     * Only reapplies the header and footer skins; applySkin calls it after refreshing the adapter.
     */
    private void finishRefreshAndLoad() {
        refreshLayout.applyHeaderSkin();
        loadLayout.applyFooterSkin();
    }

    /**
     * Merges one channel-to-timestamp entry into the stored JSON object and writes it back, e.g.
     * {"推荐":100} plus ("本地", 200) gives both entries. If the stored text does not parse, a new
     * object is started and the earlier entries are dropped.
     */
    private void saveRefreshTime(String category, long timestamp) {
        JSONObject refreshTimeRecord = getRefreshTimeRecordJson();
        if (refreshTimeRecord == null) {
            refreshTimeRecord = new JSONObject();
        }

        try {
            refreshTimeRecord.put(category, timestamp);
            Config.getInstance().putString(Config.ConfigIndex.Conf_News_LatestRefresh_Categoty_Timestamp, refreshTimeRecord.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than throwing when the stored text is not valid JSON.
     */
    private JSONObject getRefreshTimeRecordJson() {
        String refreshTimeRecord = Config.getInstance().getString(Config.ConfigIndex.Conf_News_LatestRefresh_Categoty_Timestamp);
        JSONObject refreshTimeRecordJson = null;
        try {
            refreshTimeRecordJson = new JSONObject(refreshTimeRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return refreshTimeRecordJson;
    }

    @Override
    public void applySkin() {
        notifyDataChanged();
        finishRefreshAndLoad();
    }

    @Override
    public void refreshSkin() {
        notifyDataChanged();
    }

    /**
     * Reads the adapter, so it requires setupPage.
     */
    public boolean isListEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * Compares against the default CategoryManager, not the pageType one used in
     * onRefreshDataArrived.
     */
    public boolean isCurrent() {
        return CategoryManager.getInstance().getSelectedName().equals(category.getName());
    }

    protected void onPullRefresh() {

    }

    /**
     * The first call marks the page loaded and sets isFirstLoad, then starts the delayed initial
     * request. Later calls, such as from setupPage on a recreated view, only reset the refresh
     * layout.
     */
    @CallSuper
    @Override
    public void onRefresh() {
        if (!hasLoaded){
            hasLoaded = true;
            isFirstLoad = true;
            requestData(false);
        }else {
            refreshLayout.reset();
        }
    }

    /**
     * Skips the loading view and the 400 ms delay that requestData(false) uses.
     */
    @CallSuper
    public void refreshListData() {
        requestData(true);
    }

    /**
     * Becoming visible arms the count banner for the main type only, sends message 1 and pings a
     * refresh action. Becoming hidden marks a pending header restart when the recommend channel is
     * still on its first load.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            showCountTip = isMainActivityType();
            mainFragment.onMessage(1, null);
            PingbackExport.pingNewsRefreshAction(false, 0);
        } else {
            needsRefreshReset = isRecommendChannel() && isFirstLoad;
            if (needsRefreshReset) {
                PingbackExport.pingNewsRefreshAction(false, 0);
            }
        }
    }

}
