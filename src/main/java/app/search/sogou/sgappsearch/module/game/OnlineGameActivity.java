/*
 * Shows a paged list of games for one pid: each GameListRequest fetches one page, and the results
 * are appended to a list that the adapter shares. onLoadMore uses loadingMore to prevent
 * overlapping loads and stops at the server's pageCount. showApps advances pageNumber only after a
 * load-more response. The activity also listens for download-count changes and shows the count in
 * the title bar through a handler.
 */
package app.search.sogou.sgappsearch.module.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import app.search.sogou.sgappsearch.module.category.BaseListActivity;
import app.search.sogou.sgappsearch.module.game.request.GameListRequest;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.rank.RankListAdapter;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OnlineGameActivity extends BaseListActivity {
    private TextView titleView;
    private SuperRecyclerView appListView;
    private ListAdapter adapter;

    private View titleLayout;
    private TextView downloadCountView;
    private ImageView backIcon;
    private ImageView searchIcon;
    private ImageView downloadIcon;

    private DownloadManager downloadResolverHelper;

    /**
     * Starts at 5. initData replaces it with the "ID" extra (default 1), then onCreate replaces it
     * again if "gameType" is "wangyou" (5) or "pojie" (6).
     */
    private int pid = 5;
    /**
     * pageNumber is the last page shown; pageCount is taken from each response and bounds
     * onLoadMore.
     */
    private int pageNumber = 1;
    private int pageCount = 1;
    private boolean loadingMore = false;
    private List<AppInfo> list = new ArrayList<>();
    /**
     * Maps each package name to its position in list. It is rebuilt over the whole list on every
     * append, so a duplicate package keeps its last index.
     */
    private HashMap<String, Integer> packageIndexMap = new HashMap<>();

    /**
     * Runs on the looper of the thread that built the activity. msg.what carries the download
     * count, and a count of 0 hides the badge.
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
        PushAgent.getInstance(this).onAppStart();
        initData();
        initViews();
        initList();

        // This check runs after initData has read "ID", so a matching gameType overrides it, and
        // any other value keeps the "ID" value.
        if ("wangyou".equals(getIntent().getStringExtra("gameType"))) {
            pid = 5;
        } else if ("pojie".equals(getIntent().getStringExtra("gameType"))) {
            pid = 6;
        }
        loadGames(pid, pageNumber);
    }

    @Override
    public void initData() {
        pid = getIntent().getIntExtra("ID", 1);
        downloadResolverHelper = new DownloadManager(getContentResolver(), getPackageName());

        // Paired with removeCountListener in onDestroy; onCountChanged receives the updates.
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        DownloadObserver.getInstance(this).removeCountListener(this);
    }

    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            titleView.setText(title);
        }

        backIcon = (ImageView) findViewById(R.id.back);
        downloadIcon = (ImageView) findViewById(R.id.download);
        searchIcon = (ImageView) findViewById(R.id.search);

        downloadCountView = (TextView) findViewById(R.id.download_count_title);

        backIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        downloadCountView.setOnClickListener(this);
    }

    @Override
    public void initList() {
        appListView = (SuperRecyclerView) findViewById(R.id.app_list);
        appListView.setLayoutManager(new FullyLinearLayoutManager(this));
        appListView.setupMoreListener(OnlineGameActivity.this, 1);

        appListView.addItemDecoration(new DividerListAllDecoration(this, LinearLayoutManager.VERTICAL,
                R.drawable.search_result_divider));

        appListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.v("titleLayout-Height:", titleLayout.getMeasuredHeight() + "");
                Logger.v("onScroll-dx:", dx + "");
                Logger.v("onScroll-dy:", dy + "");
            }
        });
    }

    public void loadGames(int id, int page) {
        GameListRequest request = new GameListRequest(id, page);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                appListView.hideProgress();
                appListView.hideMoreProgress();

                Gson gson = new Gson();
                Rank rank = gson.fromJson(response.toString(), Rank.class);
                // pageCount is refreshed from every response, including load-more pages.
                pageCount = rank.pageCount;
                if (rank.data != null) {
                    showApps(rank.data);
                } else {
                    showApps(null);
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorInfo) {
                // Clearing loadingMore before showApps(null) leaves pageNumber unchanged on
                // failure, so the next onLoadMore requests the same page again. On success,
                // showApps clears the flag itself and advances the page.
                loadingMore = false;
                appListView.hideProgress();
                appListView.hideMoreProgress();
                showApps(null);
            }
        });
        request.connect();
    }

    private void showApps(List list) {
        // A load-more response counts its page as consumed even when it carries no items.
        if (loadingMore) {
            pageNumber++;
            loadingMore = false;
        }
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            for (int i = 0; i < this.list.size(); i++) {
                packageIndexMap.put(this.list.get(i).packagename, i);
            }
            // The first non-empty result creates the adapter over this.list itself, so later
            // appends only need a notify.
            if (adapter == null) {
                adapter = new OnlineGameAdapter(appListView.getRecyclerView(), this.list,
                        downloadResolverHelper);
                adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
                    @Override
                    public void onDocidSelected(String docid) {

                    }
                });
                appListView.setAdapter(adapter);
            } else {
                // The adapter already holds the appended items, so the inserted range starts at
                // its count minus the batch size. If the count tracks the list, 20 shown plus 10
                // added gives a count of 30, a start of 20 and a length of 10.
                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
            }
        } else {
            // no data
            if (adapter == null) {
                // With no items and no adapter yet, a RankListAdapter over the still-empty list is
                // attached so the view has an adapter. Otherwise the whole data set is refreshed.
                adapter = new RankListAdapter(appListView.getRecyclerView(), this.list, downloadResolverHelper);
                adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
                    @Override
                    public void onDocidSelected(String docid) {

                    }
                });
                appListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            // The download icon and the count badge open the same download manager screen.
            case R.id.download:
            case R.id.download_count_title:
                Intent intent = new Intent();
                intent.setClass(this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore(int remain, int padding, int timeout) {
        // Only one load runs at a time, so a call made while a page is in flight is ignored. Past
        // the last page (for example pageNumber 3 and pageCount 3), the progress is hidden and
        // nothing is requested; otherwise page pageNumber + 1 is fetched.
        if (loadingMore) {
            return;
        }
        if (pageNumber >= pageCount) {
            appListView.hideMoreProgress();
            return;
        }
        loadingMore = true;
        loadGames(pid, pageNumber + 1);
    }

    @Override
    public void onCountChanged(int count) {
        int currentCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(currentCount);
    }
}
