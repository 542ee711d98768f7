/*
 * Shows apps with pending updates from UpdateAppCenter, minus the ignored ones, as ListItem rows
 * in an UpdateAdapter, plus a row of up to three recommended apps fetched over the network.
 * loadUpdateList runs in initViews and again on every onResumeLazy, rebuilding recommendItems and
 * the adapter each time. showRecommendApps appends to that same row list when its response
 * arrives. The "一键升级" button, or a launch whose "from" extra is "update" or "notification", calls
 * updateAll. updateAll resumes or restarts existing downloads and enqueues new ones on a
 * background thread. The constructor registers with UpdateAppCenter and onDestroy unregisters.
 */
package app.search.sogou.sgappsearch.module.manager.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.InstallationUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.base.view.BaseFragment;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.manager.adapter.UpdateAdapter;
import app.search.sogou.sgappsearch.module.manager.request.AppListRequest;
import app.search.sogou.sgappsearch.module.recommend.smart.ListItem;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 升级列表
 */
public class UpdateListFragment extends BaseFragment implements UpdateAppCenter.AppUpdateListener{

    /**
     * Row list shared by the adapter. loadUpdateList rebuilds it, and showRecommendApps appends
     * the recommendation row to it.
     */
    private List<ListItem> recommendItems;
    private UpdateAdapter updateAdapter;
    /**
     * Holds the list object returned by getUpdateApps. removeAll in loadUpdateList is applied to
     * that object.
     */
    public List<AppInfo> updateApps;
    private List<AppInfo>  ignoredApps;
    private EmptyView emptyView;
    private View updateAllView;
    private ObservableRecyclerView updateListView;

    /**
     * Created in initViews and passed to every UpdateAdapter this fragment builds.
     */
    private DownloadManager downloadManager;

    public static UpdateListFragment newInstance() {
        UpdateListFragment fragment = new UpdateListFragment();
        return fragment;
    }

    /**
     * Registration happens at construction, before any view exists, and is undone in onDestroy.
     */
    public UpdateListFragment() {
        UpdateAppCenter.getInstance().registListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateAdapter != null) {
            updateAdapter.release();
            updateAdapter = null;
        }
        downloadManager = null;
        UpdateAppCenter.getInstance().removeListener(this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();

        Logger.v("12222222", "onPauseLazy");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_update_list);
        downloadManager = new DownloadManager( getActivity().getContentResolver(), getActivity().getPackageName());
        emptyView = (EmptyView) findViewById(R.id.view_empty);
        // Configures the empty view's all-up-to-date state once. Later code only toggles its
        // visibility.
        emptyView.showAllNewStatus();
        updateListView = (ObservableRecyclerView) findViewById(R.id.list);
        updateListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateListView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.search_result_divider));
        updateAllView = findViewById(R.id.updateall);
        // The update rows are built before the recommendation request starts, so its response
        // normally appends after the rows that already exist.
        loadUpdateList();
        loadRecommendApps();

        final TextView downloadText = (TextView)updateAllView.findViewById(R.id.download_text);
        downloadText.setText("一键升级");
        // Starts a bulk update and sets the label back to its original text.
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAll();
                downloadText.setText("一键升级");
            }
        });

        // Both launch sources start the bulk update at once and log a download-start event.
        if("update".equals(getActivity().getIntent().getStringExtra("from")) || "notification".equals(getActivity().getIntent().getStringExtra("from"))){
            updateAll();
            EventLogger.logDownloadStart(getActivity());
        }
    }

    /**
     * When both lists are empty, the empty view shows and the update-all bar is hidden. Otherwise
     * ignored apps are removed and rows are rebuilt. For example, updates [A, B, C] with ignored
     * [B] give an optional code-10 row, code-11 rows for A and C, then a code-12 row.
     */
    private void loadUpdateList() {
        updateApps = UpdateAppCenter.getInstance().getUpdateApps();
        ignoredApps = UpdateAppCenter.getInstance().getIgnoredApps();
        if (FormatUtils.isEmpty(updateApps) && FormatUtils.isEmpty(ignoredApps)) {
            showEmptyView();
            updateAllView.setVisibility(View.GONE);
        } else {
            hideEmptyView();
            if(!FormatUtils.isEmpty(updateApps) && !FormatUtils.isEmpty(ignoredApps))
                updateApps.removeAll(ignoredApps);

            // Clearing also drops any code-13 row that showRecommendApps appended earlier.
            if (recommendItems == null){
                recommendItems = new ArrayList<>();
            } else {
                recommendItems.clear();
            }
            // The code-10 row is added only while accessibility is not enabled for this app.
            if(!InstallationUtils.isAccessibilityEnabled(getActivity())) {
                recommendItems.add(new ListItem(10, null, 0));
            }
            for (AppInfo apkInfo : updateApps){
                recommendItems.add(new ListItem(11, apkInfo, 1));
            }
            recommendItems.add(new ListItem(12, null, 0));
            Logger.v("My Test000", updateApps.size() + "");
            // An existing adapter is released before being replaced, so every rebuild starts from
            // a fresh adapter over the current updateApps.
            if (updateAdapter == null) {
                updateAdapter = new UpdateAdapter(updateListView, updateApps, downloadManager, "update");
            } else {
                updateAdapter.release();
                updateAdapter = new UpdateAdapter(updateListView, updateApps, downloadManager, "update");
            }
            updateAdapter.setItems(recommendItems);
            updateListView.setAdapter(updateAdapter);
            if (getActivity().getIntent() == null) {
            }
        }
    }

    /**
     * The activity is captured up front so the background thread can log events only if one
     * existed at call time. All work runs on a new thread, one app at a time, while holding the
     * lock of the update list.
     */
    private void updateAll() {
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> appInfos = UpdateAppCenter.getInstance().getUpdateApps();
                List<AppInfo> ignoreApps = UpdateAppCenter.getInstance().getIgnoredApps();
                if(ignoreApps != null){
                    // Ignored apps are removed from the list returned by getUpdateApps before the
                    // loop.
                    appInfos.removeAll(ignoreApps);
                }
                if(appInfos != null && appInfos.size() > 0) {
                    synchronized (appInfos) {
                        // A fresh manager built on the application's content resolver, so
                        // enqueueing does not depend on the activity.
                        DownloadManager downloadManager = new DownloadManager(SGSearchApplication.getInstance2().getContentResolver(), SGSearchApplication.getInstance2().getPackageName());
                        for(AppInfo apkdata : appInfos){
                            // Apps that already have an entry in DownloadObserver.items, keyed by
                            // package name, are handled through their existing download id instead
                            // of being enqueued again.
                            if(DownloadObserver.items.get(apkdata.packagename) != null){
                                DownloadItem item = DownloadObserver.items.get(apkdata.packagename);
                                // an existing download is only resumed or restarted, with no pause afterwards
                                switch (item.mStatus) {
                                    case 4:
                                        downloadManager.resumeDownload(item.mId);
                                        break;
                                    case 16:
                                        downloadManager.restartDownload(item.mId);
                                        break;
                                    default:
                                        break;
                                }

                            } else {
                                // New downloads go to the public Downloads directory with an empty
                                // sub-path. The package name is stored as the description.
                                DownloadItem downloadItem = new DownloadItem();
                                // HTML-escaped ampersands are turned back into query separators,
                                // so "x=1&amp;y=2" becomes "x=1&y=2".
                                Uri srcUri = Uri.parse(apkdata.download_url.replace("&amp;", "&"));
                                DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(srcUri);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
                                request.setDescription(apkdata.packagename);
                                // The allowed-network restriction is applied only while
                                // AppSettings' other setting is on. Otherwise the request keeps
                                // its default.
                                if(AppSettings.getInstance().isOtherSettingOn()) {
                                    request.setAllowedNetworkTypes(2);
                                }
                                // The title joins name, logo URL and doc id with semicolons, so
                                // name "Foo", logo "L" and doc id "9" give "Foo;L;9". The same
                                // string is copied into the DownloadItem.
                                request.setTitle(apkdata.name+";"+apkdata.logo_url+";"+apkdata.docid);
                                // enqueue returns the id that is stored on the new DownloadItem,
                                // which is then attached to the AppInfo.
                                downloadItem.mId = downloadManager.enqueue(request);
                                downloadItem.mDescription = apkdata.packagename;
                                downloadItem.mTitle = apkdata.name+";"+apkdata.logo_url+";"+apkdata.docid;
                                apkdata.setDownloadItem(downloadItem);
                                if (activity != null) {
                                    EventLogger.logDownloadStart(activity);
                                }
                                try {
                                    // Pauses one second after each newly enqueued download.
                                    // Resumed or restarted items do not pause.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Same request and trimming as the download list: the response is parsed with Gson, and at
     * most the first three apps reach showRecommendApps, so five apps become subList(0, 3).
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
                Logger.e("TAG", "errorCode:" + statusCode + "|erorrMsg:" + errorMsg);
            }
        });
        request.connect();
    }
    /**
     * Adds the apps as one code-13 row holding the whole list. If loadUpdateList has not built an
     * adapter, one is created here. Each call appends another such row.
     */
    private void showRecommendApps(List<AppInfo> appInfos) {
        if (recommendItems == null){
            recommendItems = new ArrayList<>();
        }

        if (updateAdapter == null) {
            updateAdapter = new UpdateAdapter(updateListView, updateApps, downloadManager, "update");
        }
        recommendItems.add(new ListItem(13, appInfos, 3));
        updateAdapter.setItems(recommendItems);
        updateAdapter.notifyDataSetChanged();
    }


    /**
     * Both views are toggled so that only one of the list and the empty view is visible.
     */
    private void showEmptyView() {
        updateListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    public void hideEmptyView() {
        updateListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void appUpdated() {
    }

    @Override
    public void checkUpdate() {
    }


    /**
     * Each lazy resume rebuilds the rows and the adapter from UpdateAppCenter's current lists.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        loadUpdateList();
    }

}
