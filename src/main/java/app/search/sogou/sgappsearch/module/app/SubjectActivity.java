/*
 * Lists subject entries fetched page by page with SubjectRequest into a SubjectAdapter, under a
 * fixed title bar with back, search and download-manager buttons. onCreate runs initData,
 * initViews and initList before loading page 1, because the request callbacks use appList. Every
 * response appends to the single list field the adapter was built on. onLoadMore advances page
 * only while it is below the pageCount from the latest response. A download-count listener, added
 * in initData and removed in onDestroy, drives a badge through mainHandler.
 */
package app.search.sogou.sgappsearch.module.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.SubjectDetailData;
import app.search.sogou.sgappsearch.model.SubjectItemInfo;
import app.search.sogou.sgappsearch.module.app.adapter.SubjectAdapter;
import app.search.sogou.sgappsearch.module.app.request.SubjectRequest;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.category.BaseListActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SubjectActivity extends BaseListActivity {

    private TextView titleView;

    private ImageView backButton;
    private ImageView searchButton;
    private ImageView downloadButton;

    private SuperRecyclerView appList;
    private SubjectAdapter adapter;
    private int pid = 0;
    private int page = 1;
    /**
     * Starts at 1, so onLoadMore does not advance before any response arrives; each response
     * overwrites it.
     */
    private int pageCount = 1;
    private View titleLayout;
    private boolean loading = false;
    /**
     * The adapter is built over this same list, so appending here and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    private List<SubjectDetailData> list = new ArrayList<SubjectDetailData>();
    private HashMap<String, Integer> tagIndexes = new HashMap<String, Integer>();
    private TextView downloadCountView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        PushAgent.getInstance(this).onAppStart();

        initData();
        initViews();

        initList();
        loadPage(page);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.release();
        DownloadObserver.getInstance(this).removeCountListener(this);
    }


    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("专题");

        backButton = (ImageView) findViewById(R.id.back);
        downloadButton = (ImageView) findViewById(R.id.download);
        searchButton = (ImageView) findViewById(R.id.search);
        downloadCountView = (TextView) findViewById(R.id.download_count_title);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The badge itself is clickable and opens the download manager, like the download button.
        downloadCountView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                //返回
                finish();
                break;
            case R.id.search:
                //搜索
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.download:
            case R.id.download_count_title:
                Intent intent = new Intent();
                intent.setClass(this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    public void initList() {
        appList = (SuperRecyclerView) findViewById(R.id.app_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        appList.setupMoreListener(this, 1);
        appList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Only logs the title height and the scroll deltas; no view is changed here.
                int titleHeight = titleLayout.getMeasuredHeight();

                Logger.v("titleLayout-Height:", titleHeight + "");
                Logger.v("onScroll-dx:", dx + "");
                Logger.v("onScroll-dy:", dy + "");

            }
        });
    }

    public void loadPage(int page) {
        SubjectRequest request = new SubjectRequest(page);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                // Both progress indicators are hidden before parsing, so they clear even when the
                // data is empty.
                appList.hideMoreProgress();
                appList.hideProgress();
                SubjectItemInfo subjectItemInfo = new Gson().fromJson(response.toString(), SubjectItemInfo.class);
                // pageCount is taken from every response, so a later page can change how far
                // onLoadMore goes.
                pageCount = subjectItemInfo.pageCount;
                if (subjectItemInfo.data != null) {
                    showItems(subjectItemInfo.data);
                } else {
                    // A null result also goes through showItems, so an adapter is attached even
                    // when the first page has no data.
                    showItems(null);
                }

            }

            @Override
            public void onRequestError(int errorCode, String erorrMsg) {
                loading = false;
                appList.hideMoreProgress();
                appList.hideProgress();
                // An error still runs showItems(null), which attaches an empty adapter if none
                // exists. onLoadMore has already incremented page, so the next load-more asks for
                // the page after the failed one.
                showItems(null);
            }
        });
        request.connect();
    }

    private void showItems(List<SubjectDetailData> data) {
        if (loading) {
            loading = false;
        }
        // Non-empty data is appended; for example, 20 existing rows plus 10 new ones give 30. The
        // adapter is created by the first result, empty or not, and only notified after that.
        if (data != null && data.size() > 0) {
            list.addAll(data);
            if (adapter == null) {
                adapter = new SubjectAdapter(appList.getRecyclerView(), list);
                appList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter == null) {
                adapter = new SubjectAdapter(appList.getRecyclerView(), list);
                appList.setAdapter(adapter);
            }
        }
        appList.hideMoreProgress();
    }


    @Override
    public void onLoadMore(int itemCount, int threshold, int lastVisiblePosition) {
        loading = true;
        // With pageCount 3, load-more requests pages 2 and 3; after that it only hides the
        // progress indicator.
        if (page < pageCount) {
            page++;
            loadPage(page);
        } else {
            appList.hideMoreProgress();
        }
    }

    @Override
    public void onCountChanged(int count) {
        // The count argument is not used; the observer's count is read again and handed to
        // mainHandler in the what field.
        int downloadCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(downloadCount);
    }

    /**
     * Bound to the main thread's looper because it is created during field initialization, so
     * badge updates run there. A count of 0 hides the badge, and any other count is shown.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(what));
                downloadCountView.setVisibility(View.VISIBLE);
            }

        }
    };
}
