/*
 * Shows a list of apps passed in the launching intent under "list", below a title bar whose back,
 * search and download buttons navigate and whose badge shows the current download count. onCreate
 * runs initData, initViews and initList, then setupAdapter, because the adapter needs the list,
 * the download store and the recycler view already set up. The activity registers with
 * DownloadObserver as a count listener in initData and unregisters in onDestroy. Count changes go
 * through mainHandler to the badge. Load-more only hides the progress spinner, since the whole
 * list arrives up front.
 */
package app.search.sogou.sgappsearch.module.detail;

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
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.category.BaseListActivity;
import app.search.sogou.sgappsearch.module.category.ListAllAdapter;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class GuessMoreActivity extends BaseListActivity {

    /**
     * Built in initData from the content resolver and package name, then handed to the list
     * adapter.
     */
    private DownloadManager downloadStore;
    private SuperRecyclerView recyclerView;
    /**
     * Parcelable list from the intent; null when the extra is absent, in which case no adapter is
     * set.
     */
    private ArrayList appList;
    private ListAdapter adapter;

    /**
     * 标题栏以及检索和下载
     */
    private View titleLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView downloadButton;
    private TextView downloadCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_app);
        PushAgent.getInstance(this).onAppStart();
        initData();
        initViews();
        initList();
        setupAdapter(appList);
    }

    @Override
    public void initData() {
        //获取猜你喜欢的列表
        appList = getIntent().getParcelableArrayListExtra("list");
        downloadStore = new DownloadManager(
                getContentResolver(), getPackageName());
        // Makes onCountChanged fire on download count changes; the matching removal in onDestroy
        // stops the observer from calling this activity after it is destroyed.
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapter is null here when the list was empty, since setupAdapter then never built one.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (appList != null) {
            appList.clear();
            appList = null;
        }
        // Counterpart of the registration in initData.
        DownloadObserver.getInstance(this).removeCountListener(this);
    }

    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        // Title is optional; without it, the text from the layout stays.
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
        recyclerView = (SuperRecyclerView) findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // Registers this activity for load-more callbacks, which onLoadMore handles.
        recyclerView.setupMoreListener(this, 1);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, 1,
                        R.drawable.search_result_divider));
        // Logs the title bar height and the scroll deltas and changes nothing on screen.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.v("titleLayout-Height:", titleLayout.getMeasuredHeight() + "");
                Logger.v("onScroll-dx:", dx + "");
                Logger.v("onScroll-dy:", dy + "");
            }
        });
    }

    private void setupAdapter(List list) {
        // A null or empty list leaves the recycler view without an adapter, so nothing is listed.
        if (list != null && list.size() > 0) {
            adapter = new ListAllAdapter(recyclerView.getRecyclerView(), list, downloadStore);
            adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
                @Override
                public void onDocidSelected(String docid) {
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The icon and the count badge both open the download manager.
            case R.id.download:
            case R.id.download_count_title:
                Intent intent = new Intent();
                intent.setClass(GuessMoreActivity.this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                Intent startIntent = new Intent(this, SearchActivity.class);
                startActivity(startIntent);
                break;
        }
    }

    @Override
    public void onLoadMore(int loadPageCount, int pageSize, int totalCount) {
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onCountChanged(int count) {
        int downloadCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(downloadCount);
    }

    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The count arrives in msg.what: 0 hides the badge, and any other value is shown as
            // its text, e.g. what=3 shows "3".
            switch (msg.what) {
                default:
                    if (msg.what == 0) {
                        downloadCountView.setVisibility(View.GONE);
                    } else {
                        downloadCountView.setText(String.valueOf(msg.what));
                        downloadCountView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

}
