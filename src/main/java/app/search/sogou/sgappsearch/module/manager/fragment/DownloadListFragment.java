/*
 * Shows the download list taken from DownloadObserver, a grid of up to three recommended apps and
 * a recommendation feed, both fetched over the network. initViews wires the views, then starts the
 * recommended-app request, fills the download list at once, prepares the feed RecyclerView and
 * starts the feed request. The feed adapter is built before its request starts, because the
 * response callback writes into it. The empty view appears when there are no download items,
 * unless forceShowList was set through newInstance. onCreate registers a broadcast receiver on the
 * host activity, and onDestroy unregisters it and releases both adapters.
 */
package app.search.sogou.sgappsearch.module.manager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.model.RecommendFeedListInfo;
import app.search.sogou.sgappsearch.module.base.view.BaseFragment;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.clean.RecommendRequest;
import app.search.sogou.sgappsearch.module.clean.adapter.RecommendFeedAdapter;
import app.search.sogou.sgappsearch.module.detail.adapter.RecommendAppsAdapter;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.manager.adapter.DownloadListAdapter;
import app.search.sogou.sgappsearch.module.manager.request.AppListRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * 下载列表
 */
public class DownloadListFragment extends BaseFragment {


    /**
     * Made visible, in place of luckyMoneyLayout, when the yellow arrow is clicked.
     */
    private View blankView;
    private View luckyMoneyLayout;
    private ImageView yellowArrow;
    /**
     * When true, the download list is shown even with no items, so the empty view stays hidden. It
     * defaults to false and is set only by newInstance.
     */
    public boolean forceShowList;
    private EmptyView emptyView;
    private RecyclerView recommendRecyclerView;

    private RecyclerView listView;
    private DownloadListAdapter downloadAdapter;
    /**
     * Replaced on each load with DownloadObserver's current items. The same reference is handed to
     * the download adapter.
     */
    private List<DownloadItem> downloadItems;
    private DownloadManager downloadManager;
    private RecommendAppsAdapter recommendAdapter;
    private DownloadChangeReceiver downloadReceiver;

    private RecyclerView feedRecyclerView;
    private MultiTypeAdapter feedAdapter;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there. It applies the same show/hide rule as loadDownloadList.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null or empty list shows the empty view and stops, unless forceShowList is set. In
            // that case execution falls through and the adapter is built or refreshed anyway.
            if (downloadItems == null || downloadItems.size() == 0) {
                if (!forceShowList) {
                    showEmptyView();
                    return;
                }
            }
            hideEmptyView();
            // The first message creates and attaches the adapter. Later messages only swap its
            // data and trigger a full redraw.
            if (downloadAdapter == null) {
                downloadAdapter = new DownloadListAdapter(DownloadListFragment.this, listView, downloadItems, downloadManager);
                listView.setAdapter(downloadAdapter);
            } else {
                downloadAdapter.setDataList(downloadItems);
                downloadAdapter.notifyDataSetChanged();
            }
        };

    };

    /**
     * The flag is set before any lifecycle call, so initViews already sees it when it first loads
     * the list.
     */
    public static DownloadListFragment newInstance(boolean forceShowList) {
        DownloadListFragment fragment = new DownloadListFragment();
        fragment.forceShowList = forceShowList;
        return fragment;
    }

    /**
     * 根据下载列表，重新构建下载状态
     */
    private Runnable loadDownloadsTask = new Runnable() {

        @Override
        public void run() {
            // Reads the items on whatever thread runs this task, then sends message 0 so the view
            // update runs on the handler's thread. The message code is not inspected.
            downloadItems = DownloadObserver.getInstance(getActivity()).getItems();
            mainHandler.sendEmptyMessage(0);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the activity's content resolver and package name. This one instance is passed
        // to every DownloadListAdapter the fragment creates.
        downloadManager = new DownloadManager(getActivity().getContentResolver(), getActivity().getPackageName());
        downloadReceiver = new DownloadChangeReceiver();
        // Registered on the activity, not the fragment, so it must be unregistered from the same
        // activity in onDestroy.
        getActivity().registerReceiver(downloadReceiver ,new IntentFilter("INTENT_ACTION_DOWNLOAD_ITEM_CHANGE"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception is printed and swallowed. Steps after the failing one, such as adapter
        // release, are then skipped.
        try {
            if(downloadReceiver != null){
                getActivity().unregisterReceiver(downloadReceiver);
            }
            if (recommendAdapter != null) {
                recommendAdapter.release();
                recommendAdapter = null;
            }
            if (downloadAdapter != null) {
                downloadAdapter.release();
                downloadAdapter = null;
            }
            // References are cleared so they are not retained after the fragment is destroyed.
            downloadReceiver = null;
            downloadManager = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends an AppListRequest, parses the JSON response with Gson into AppListInfo and hands at
     * most the first three apps to showRecommendApps. For example, five apps become subList(0, 3),
     * while two apps are passed whole. Every app is logged first.
     */
    private void loadRecommendApps() {
        AppListRequest request = new AppListRequest();
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject jsonObject) {
                AppListInfo appListInfo = new Gson().fromJson(
                        jsonObject.toString(),
                        AppListInfo.class);

                if (appListInfo != null && appListInfo.dataList != null) {
                    for (AppInfo app : appListInfo.dataList) {
                        Logger.v("recommendgrid", "app:" + app);
                    }
                    if (appListInfo.dataList.size() > 3) {
                        showRecommendApps(appListInfo.dataList.subList(0, 3));
                    } else {
                        showRecommendApps(appListInfo.dataList);
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg) {
                // On error the grid keeps whatever adapter it had, or none, and only a log line is
                // written.
                Logger.e("TAG", "errorCode:" + statusCode + "|erorrMsg:" + errorMsg);
            }
        });
        request.connect();
    }

    /**
     * Each call builds a new RecommendAppsAdapter bound to the grid. Selecting a doc id logs a
     * like event for it.
     */
    private void showRecommendApps(List<AppInfo> appInfos) {
        recommendAdapter = new RecommendAppsAdapter(getActivity(), recommendRecyclerView);
        recommendAdapter.setDocIdSelectListener(new RecommendAppsAdapter.DocIdSelectListener() {
            @Override
            public void onDocIdSelected(String docId) {
                EventLogger.logDocLike(getActivity(), docId);
            }
        });
        // Trims again to at most three, so a two-item list becomes subList(0, 2) and a six-item
        // list subList(0, 3).
        recommendAdapter.initData(appInfos.subList(0, Math.min(3, appInfos.size())));
        recommendRecyclerView.setAdapter(recommendAdapter);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The layout must be set before any findViewById below can find these views.
        setContentView(R.layout.fragment_download_list);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // Draws a one-unit divider between download rows, using the search-result divider
        // drawable.
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.search_result_divider));
        luckyMoneyLayout =  findViewById(R.id.lucky_money_layout);
        blankView = findViewById(R.id.blank);
        yellowArrow = (ImageView) findViewById(R.id.yellow_arrow);
        // Clicking the arrow hides the lucky-money layout and shows the blank view. This file has
        // no path that reverses it.
        yellowArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                luckyMoneyLayout.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
            }
        });
        emptyView = (EmptyView) findViewById(R.id.view_empty);
        // The empty view is set up once here. Later code only toggles its visibility.
        emptyView.showNoJobStatus();

        recommendRecyclerView = (RecyclerView) findViewById(R.id.recommend_hot);
        // Three columns laid out vertically for the recommended-app grid.
        ExStaggeredGridLayoutManager staggeredGridLayoutManager = new ExStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recommendRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The two network requests run asynchronously, while loadDownloadList fills the list at
        // once. initRecommendFeed must come before loadRecommendFeed because the feed callback
        // uses feedAdapter.
        loadRecommendApps();
        loadDownloadList();
        initRecommendFeed();
        loadRecommendFeed();

    }

    /**
     * The MultiTypeAdapter draws each RecommendFeedListInfo item with RecommendFeedAdapter.
     */
    private void initRecommendFeed() {
        feedRecyclerView = (RecyclerView) findViewById(R.id.recommend_feed_rlv);
        feedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.promotion_item_divider));
        feedAdapter = new MultiTypeAdapter();
        feedAdapter.register(RecommendFeedListInfo.class, new RecommendFeedAdapter());
        feedRecyclerView.setAdapter(feedAdapter);
    }

    /**
     * Synchronous version of the handler logic: it shows the list when items exist or
     * forceShowList is set, and otherwise shows the empty view.
     */
    private void loadDownloadList() {
        downloadItems = DownloadObserver.getInstance(getActivity()).getItems();
        if ((downloadItems != null && downloadItems.size() != 0) || forceShowList) {
            hideEmptyView();
            if (downloadAdapter == null) {
                downloadAdapter = new DownloadListAdapter(DownloadListFragment.this, listView, downloadItems, downloadManager);
                listView.setAdapter(downloadAdapter);
            } else {
                downloadAdapter.setDataList(downloadItems);
                downloadAdapter.notifyDataSetChanged();
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Only the empty view's visibility changes here. The download list itself stays visible in
     * both states.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Fetches the recommendation feed. A null response is ignored. The whole parsed response
     * becomes a single feed entry.
     */
    private void loadRecommendFeed() {
        RecommendRequest request = new RecommendRequest();
        request.setCallback(new BaseRequest.RequestCallback() {
            @SuppressLint("LoggerDetector")
            @Override
            public void onRequestResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                final RecommendFeedListInfo recommendFeedListInfo = new Gson().fromJson(
                        jsonObject.toString(),
                        RecommendFeedListInfo.class);

                if (recommendFeedListInfo != null && feedRecyclerView != null) {
                    // View.post queues the update on the UI thread's message queue, so the adapter
                    // is changed there whatever thread runs the callback.
                    feedRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The feed adapter receives a one-element list that holds the whole
                            // parsed response.
                            List<RecommendFeedListInfo> dataList = new ArrayList<>();
                            dataList.add(recommendFeedListInfo);
                            feedAdapter.setItems(dataList);
                            feedAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg) {
                // Errors leave the feed as it was, with only an empty log call.
                Logger.e("","");
            }
        });
        request.connect();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * One instance lives from onCreate to onDestroy, registered for the item-change action.
     */
    class DownloadChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
