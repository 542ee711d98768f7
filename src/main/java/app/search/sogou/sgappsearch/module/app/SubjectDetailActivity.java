/*
 * Shows the apps of one subject in a list under a title bar with a download-count badge. onCreate
 * reads the subject id and title from the launching intent, wires the views, then requests the
 * subject detail. The response callback appends the apps to list, rebuilds packageIndex, and
 * creates or notifies the adapter. The activity registers with DownloadObserver in initData and
 * unregisters in onDestroy, and count changes go through mainHandler so the badge is updated on
 * the handler's thread. Title bar buttons close the screen or open the download manager or search
 * screens.
 */
package app.search.sogou.sgappsearch.module.app;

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
import app.search.sogou.sgappsearch.model.SubjectDetailData;
import app.search.sogou.sgappsearch.model.SubjectDetailInfo;
import app.search.sogou.sgappsearch.module.app.adapter.SubjectDetailAdapter;
import app.search.sogou.sgappsearch.module.app.request.SubjectDetailRequest;
import app.search.sogou.sgappsearch.module.base.decoration.SubjectDividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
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

public class SubjectDetailActivity extends BaseListActivity {

    /**
     * Starts at 5, but initData always replaces it with the intent's "SID" extra, which becomes 0
     * when the extra is absent.
     */
    private int subjectId = 5;
    private SuperRecyclerView appList;
    /**
     * Set by onLoadMore and cleared the next time a response or error reaches bindSubjectData.
     */
    private boolean loading = false;
    private SubjectDetailAdapter adapter;

    /**
     * Holds every app received so far; it is nulled in onDestroy, after which bindSubjectData
     * ignores late responses.
     */
    private List<AppInfo> list = new ArrayList<AppInfo>();
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView downloadButton;
    private DownloadManager downloadStore;
    /**
     * Maps each app's package name to its position in list; when package names repeat, the later
     * position wins.
     */
    private HashMap<String, Integer> packageIndex = new HashMap<String, Integer>();
    private TextView downloadCountView;
    private View titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_layout);
        PushAgent.getInstance(this).onAppStart();
        // Order matters: initData sets subjectId before it is used below, initViews assigns
        // titleLayout, which the scroll listener reads, and initList assigns appList, which the
        // request callbacks use.
        initData();
        initViews();
        initList();
        loadSubjectDetail(subjectId);
    }

    @Override
    public void initData() {
        subjectId = getIntent().getIntExtra("SID", 0);
        downloadStore = new DownloadManager(getContentResolver(), getPackageName());
        // The activity itself is the count listener; onDestroy removes it again so the observer
        // keeps no reference after destruction.
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
        DownloadObserver.getInstance(this).removeCountListener(this);
        downloadStore = null;
    }

    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleView = (TextView) findViewById(R.id.title);
        // The title comes from the "Title" extra; when the extra is absent, the layout's own text
        // stays.
        String titleStr = getIntent().getStringExtra("Title");
        if (titleStr != null)
            titleView.setText(titleStr);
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
        appList = (SuperRecyclerView) findViewById(R.id.app_list);
        appList.setLayoutManager(new FullyLinearLayoutManager(this));
        appList.setupMoreListener(this, 1);
        appList.addItemDecoration(new SubjectDividerItemDecoration(this, 1, R.drawable.search_result_divider));
        // The scroll listener only logs the title bar height and the scroll deltas.
        appList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger.v("titleLayout-Height:", "" + titleLayout.getMeasuredHeight());
                Logger.v("onScroll-dx:", "" + dx);
                Logger.v("onScroll-dy:", "" + dy);
            }
        });
    }


    public void loadSubjectDetail(int sid) {
        SubjectDetailRequest request = new SubjectDetailRequest(sid);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override public void onRequestResponse(JSONObject response) {
                // Progress indicators are hidden before parsing, so they disappear even when the
                // response carries no data.
                appList.hideProgress();
                appList.hideMoreProgress();
                Gson gson = new Gson();
                SubjectDetailInfo subjectDetail = gson.fromJson(response.toString(), SubjectDetailInfo.class);
                // A response without a data field goes to bindSubjectData(null), which only clears
                // the loading flag.
                if (subjectDetail.data != null) {
                    bindSubjectData(subjectDetail.data);
                } else {
                    bindSubjectData(null);
                }
            }

            @Override public void onRequestError(int errorNo, String errorMessage) {
                loading = false;
                appList.hideProgress();
                appList.hideMoreProgress();
                bindSubjectData(null);
            }
        });
        request.connect();
    }

    /**
     * Appends the received apps, then rewrites packageIndex over the whole list, so after two
     * pages of 10 items the indexes run from 0 to 19. The adapter is built only on the first
     * non-empty result and is given the response object rather than list. Later results only
     * notify one insertion at the adapter's current item count.
     */
    private void bindSubjectData(SubjectDetailData subjectDetail) {
        if (loading) {
            loading = false;
        }
        if (subjectDetail != null && list != null) {
            if (subjectDetail.data_list.size() > 0) {
                list.addAll(subjectDetail.data_list);
                for (int i = 0; i < list.size(); i++) {
                    packageIndex.put(list.get(i).packagename, i);
                }
                if (adapter == null) {
                    adapter = new SubjectDetailAdapter(appList.getRecyclerView(), subjectDetail, downloadStore);
                    adapter.setItemSelectListener(new SubjectDetailAdapter.ItemSelectListener() {
                        @Override public void onDocIdSelected(String docId) {
                        }
                    });
                    appList.setAdapter(adapter);
                } else {
                    adapter.notifyItemInserted(adapter.getItemCount());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.download:
            // The count badge shares the download icon's action and opens the download manager.
            case R.id.download_count_title:
                Intent intent = new Intent();
                intent.setClass(this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(int pageCount, int pageSize, int totalCount) {
        loading = true;
        appList.hideProgress();
    }

    @Override public void onCountChanged(int count) {
        // Rereads the count from the observer instead of using the argument, and sends it to the
        // handler as the message's what value.
        int downloadCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(downloadCount);
    }

    /**
     * Created when the activity is constructed, so it binds to the looper of the constructing
     * thread. A count of 0 hides the badge, while a count of 3 shows the text "3".
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int downloadCount = msg.what;
            if (downloadCount == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(downloadCount));
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }
    };
}
