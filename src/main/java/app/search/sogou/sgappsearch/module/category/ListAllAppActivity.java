/*
 * Shows a paged list of apps for one category id taken from the launch intent, with a title bar
 * whose badge tracks the number of downloads. onCreate runs initData, initViews and initList in
 * that order and then requests page 1. Each response goes through showAppList, which appends the
 * page to the shared list and either creates the adapter or notifies it of the inserted range.
 * onLoadMore, registered through setupMoreListener, requests the next page; pageIndex, pageCount
 * and loadingMore keep one request in flight and stop after the last page.
 */
package app.search.sogou.sgappsearch.module.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.Rank;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerListAllDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.category.list.CategoryListRequest;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.rank.RankListAdapter;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ListAllAppActivity extends BaseListActivity {

    private TextView titleView;

    private ImageView backButton;
    private ImageView searchButton;

    private ImageView downloadButton;
    private TextView downloadCountView;

    private View titleLayoutView;

    private SuperRecyclerView appListView;

    private ListAdapter listAdapter;

    private DownloadManager downloadStore;

    /**
     * Category id sent with every page request; initData reads it from the ID extra, with a
     * default of 1.
     */
    private int pid = 0;

    /**
     * pageIndex is the last page shown and pageCount the total from the latest response;
     * loadingMore stays true from a load-more request until its response or error.
     */
    private int pageIndex = 1;
    private int pageCount = 1;
    private boolean loadingMore = false;

    private List<AppInfo> list = new ArrayList<AppInfo>();

    /**
     * Maps each package name to its index in list. It is rebuilt over the whole list after each
     * page, so for a duplicate package the later index wins.
     */
    private HashMap<String, Integer> packageIndexMap = new HashMap<String, Integer>();

    /**
     * msg.what carries the download count: 0 hides the badge, and any other value is shown as
     * text. The handler is built with the activity, so it runs on the main thread's looper.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;
            if (count == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(count));
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_all_app);
        // 应用统计
        PushAgent.getInstance(this).onAppStart();

        // initData must come first, because it sets pid and downloadStore, which loadPage and the
        // adapter use.
        initData();
        initViews();
        initList();

        loadPage(pageIndex);
    }

    @Override
    public void initData() {
        pid = getIntent().getIntExtra("ID", 1);
        downloadStore = new DownloadManager(getContentResolver(),
                getPackageName());
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listAdapter != null) {
            // The adapter is released and dropped, and the listener is removed so the shared
            // DownloadObserver stops calling into the destroyed activity.
            listAdapter.release();
            listAdapter = null;
        }
        downloadStore = null;
        DownloadObserver.getInstance(this).removeCountListener(this);
    }

    @Override
    public void initViews() {

        titleLayoutView = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);

        // The Title extra is optional; without it the layout's own text stays.
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            titleView.setText(title);
        }

        backButton = (ImageView) findViewById(R.id.back);
        downloadButton = (ImageView) findViewById(R.id.download);
        searchButton = (ImageView) findViewById(R.id.search);
        downloadCountView = (TextView) findViewById(R.id.download_count_title);

        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadCountView.setOnClickListener(this);
    }

    @Override
    public void initList() {
        appListView = (SuperRecyclerView) findViewById(R.id.app_list);
        appListView
                .setLayoutManager(new FullyLinearLayoutManager(ListAllAppActivity.this));
        appListView.setupMoreListener(this, 1);
        appListView
                .addItemDecoration(new DividerListAllDecoration(ListAllAppActivity.this,
                        1,
                        R.drawable.search_result_divider));

        appListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Scrolling is only logged and changes no state.
                Logger.v("titleLayout-Height:",
                        "" + titleLayoutView.getMeasuredHeight());
                Logger.v("onScroll-dx:", "" + dx);
                Logger.v("onScroll-dy:", "" + dy);
            }
        });

    }

    /**
     * 加载数据
     * 
     * @param page
     */
    public void loadPage(int page) {
        // Both callbacks hide the full and the load-more progress indicators before updating the
        // list.
        CategoryListRequest request = new CategoryListRequest(pid,
                page);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                appListView.hideProgress();
                appListView.hideMoreProgress();

                Rank result = new Gson().fromJson(response.toString(),
                        Rank.class);
                // pageCount is overwritten by every response, so the last page is whatever the
                // latest response reported.
                pageCount = result.pageCount;
                if (result.data != null) {
                    showAppList(result.data);
                } else {
                    showAppList(null);
                }
            }

            @Override
            public void onRequestError(int errorCode, String erorrMsg) {
                // Only loadingMore is reset here, not pageIndex, so the next onLoadMore asks for
                // the same failed page again.
                loadingMore = false;
                appListView.hideProgress();
                appListView.hideMoreProgress();
                showAppList(null);
            }
        });
        request.connect();
    }

    /**
     * 设置界面
     * 
     * @param data
     */
    private void showAppList(List data) {
        // A load-more response advances pageIndex only when it arrives. With pageIndex 1,
        // onLoadMore requests page 2, and this step then sets pageIndex to 2. The first page
        // leaves pageIndex at 1, because loadingMore is still false then.
        if (loadingMore) {
            pageIndex++;
            loadingMore = false;
        }
        if (data != null && data.size() > 0) {
            // Read before the append so it marks where the new rows begin. ListAllAdapter also
            // counts the header row, so with 20 apps at positions 1 to 20 the count is 21. The new
            // page then starts at position 21, which binds list index 20.
            int insertStart = listAdapter != null ? listAdapter.getItemCount() : 0;
            list.addAll(data);

            for (int i = 0; i < list.size(); i++) {
                packageIndexMap.put(list.get(i).packagename, i);
            }
            if (listAdapter == null) {
                listAdapter = new ListAllAdapter(appListView.getRecyclerView(),
                        list, downloadStore);
                listAdapter
                        .setListener(new ListAdapter.OnDocidSelectedListener() {

                            @Override
                            public void onDocidSelected(String docid) {
                            }
                        });
                appListView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyItemRangeInserted(insertStart, data.size());
            }
        } else {
            // An empty or failed first page still installs an adapter, a RankListAdapter over the
            // empty list; later empty pages only refresh the current adapter.
            if (listAdapter == null) {
                listAdapter = new RankListAdapter(appListView.getRecyclerView(),
                        list, downloadStore);
                listAdapter
                        .setListener(new ListAdapter.OnDocidSelectedListener() {

                            @Override
                            public void onDocidSelected(String docid) {
                            }
                        });
                appListView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.search:
            Intent searchIntent = new Intent(this, SearchActivity.class);
            startActivity(searchIntent);
            break;
        case R.id.download:
        case R.id.download_count_title:
            Intent intent = new Intent();
            intent.setClass(this, DownloadManagerActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onLoadMore(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Ignores calls while a page is in flight. Once pageIndex reaches pageCount, it only hides
        // the load-more indicator.
        if (loadingMore) {
            return;
        }
        if (pageIndex >= pageCount) {
            appListView.hideMoreProgress();
            return;
        }
        loadingMore = true;
        loadPage(pageIndex + 1);
    }

    @Override
    public void onCountChanged(int count) {
        // The count argument is ignored: the current total is read from DownloadObserver and
        // posted to mainHandler, which updates the badge on the main thread.
        int currentCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(currentCount);
    }
}
