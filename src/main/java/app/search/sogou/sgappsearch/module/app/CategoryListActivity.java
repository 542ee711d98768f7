/*
 * Shows a category's apps in a paged vertical list, with a strip of five radio tabs: one for the
 * whole category and one for each of its first four subcategories. The launching Intent supplies
 * the category and the initially selected tag, and readIntent must run before initView and
 * loadApps, which both read them. Every tab change and every load-more request goes through
 * loadApps. It sends a CategoryDetailRequest for the current tag and page, then either replaces
 * the adapter on page 1 or appends rows on later pages. The page field also marks the end of the
 * list, and a download-count listener keeps a badge in the title bar current.
 */
package app.search.sogou.sgappsearch.module.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.CategoryInfo;
import app.search.sogou.sgappsearch.module.app.request.CategoryDetailRequest;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONObject;

public class CategoryListActivity
        extends Activity
        implements View.OnClickListener,
                   DownloadObserver.CountListener,
                   OnPageScrollListener {

    private HorizontalScrollView categoryScroll;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView downloadButton;
    private TextView titleView;
    private RadioGroup categoryGroup;
    private RadioButton[] radioButtons;
    private RadioButton selectedRadio;

    private SuperRecyclerView appsRecyclerView;
    private ListAdapter appsAdapter;
    private DownloadManager appDownloader;

    private CategoryInfo.Category category;
    /**
     * Holds either category.cid, meaning the 全部 tab, or one subcategory's scid. loadApps and the
     * tab setup compare it against cid to tell the two apart.
     */
    private String tag;

    //当前显示页
    private int page = 1;
    private TextView downloadCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_category);

        PushAgent.getInstance(this).onAppStart();

        readIntent();
        initView();
        // Created before loadApps because showApps passes it into every new ListAdapter.
        appDownloader = new DownloadManager(this.getContentResolver(), getPackageName());
        loadApps();

        // Paired with the removal in onDestroy, so the observer stops calling onCountChanged on
        // this activity once it is destroyed.
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadObserver.getInstance(this).removeCountListener(this);
        if (appsAdapter != null) {
            // appsAdapter stays null until the first page arrives, hence the check before release.
            appsAdapter.release();
            appsAdapter = null;
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Expects a Serializable CategoryInfo.Category under "category" and a String under "tag";
        // later code dereferences both without null checks.
        this.category = (CategoryInfo.Category)intent.getSerializableExtra("category");
        this.tag = intent.getStringExtra("tag");
    }

    private void initView() {

        categoryScroll = (HorizontalScrollView) findViewById(R.id.category_item_recyclerview);
        backButton = (ImageView) findViewById(R.id.back);
        searchButton = (ImageView) findViewById(R.id.search);
        downloadButton = (ImageView) findViewById(R.id.download);
        titleView = (TextView) findViewById(R.id.title);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(category.name);

        appsRecyclerView = (SuperRecyclerView)findViewById(R.id.apps_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appsRecyclerView.setLayoutManager(layoutManager);
        appsRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1,
                R.drawable.search_result_divider));
        // Hands this activity to the list as its OnPageScrollListener, so onLoadMore drives
        // pagination.
        appsRecyclerView.setupMoreListener(this, 1);

        initCategoryTabs();
        downloadCountView = (TextView) findViewById(R.id.download_count_title);
    }

    private void initCategoryTabs() {
        categoryGroup = (RadioGroup)findViewById(R.id.category_group);

        //RadioGroup测量源
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Measuring with UNSPECIFIED specs gives the group's natural width, not limited by the
        // screen, before layout has run. The loop below compares that width with a tab's right
        // edge.
        categoryGroup.measure(widthSpec, heightSpec);
        int radiogroupWidth = categoryGroup.getMeasuredWidth();


        // Exactly five tabs. Index 0 is the whole category, and indexes 1 to 4 take scidList
        // entries 0 to 3, so scidList must hold at least four entries.
        radioButtons = new RadioButton[5];

        // the tab button ids are consecutive, starting at the first tab's id
        for (int i = 0; i < 5; i++) {
            radioButtons[i] = (RadioButton)findViewById(2131689673 + i);
            if (i == 0) {
                radioButtons[i].setText("全部");
                // The tab that matches tag starts checked and highlighted and becomes
                // selectedRadio, which the change listener later returns to the normal color.
                if (tag.equals(category.cid)) {
                    selectedRadio = radioButtons[i];
                    radioButtons[i].setChecked(true);
                    radioButtons[i].setTextColor(getResources().getColor(R.color.item_state_color));
                }
            }
            else {
                radioButtons[i].setText(category.scidList.get(i-1).name);
                if (tag.equals(category.scidList.get(i-1).scid)) {
                    int r = radioButtons[i].getRight();
                    // The scroll amount is the overflow. For example, a right edge of 500 against
                    // a measured width of 400 scrolls the strip by 100 pixels.
                    if (radiogroupWidth < r) {
                        //r-radiogroupWidth记录需要移动的长度。
                        categoryScroll.scrollTo(r - radiogroupWidth, 0);
                    }
                    radioButtons[i].setChecked(true);
                    radioButtons[i].setTextColor(getResources().getColor(R.color.item_state_color));
                    selectedRadio = radioButtons[i];
                }
            }
        }

        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recovers the tab index from the consecutive ids, using the same base as the
                // lookup loop; for example, the third tab's id gives idx 2.
                int idx = checkedId - 2131689673;
                // Restores the normal color on the previous tab before highlighting the new one.
                // This relies on selectedRadio having been set by the setup loop.
                selectedRadio.setTextColor(getResources().getColor(R.color.category_item_font));
                radioButtons[idx].setTextColor(getResources().getColor(R.color.item_state_color));
                selectedRadio = radioButtons[idx];

                if (idx == 0) {
                    tag = category.cid;
                }
                else {
                    // Tab idx maps to scidList entry idx - 1, mirroring the setup loop.
                    tag = category.scidList.get(idx - 1).scid;
                }

                // Resetting to page 1 makes the response replace the adapter instead of appending
                // to the previous tab's rows.
                page = 1;
                loadApps();
            }
        });
    }

    private void loadApps() {
        // A negative page means the last page has already been loaded. In that case no request is
        // sent: the progress indicator is hidden and a no-more-data toast is shown.
        if (page < 0) {
            appsRecyclerView.hideMoreProgress();
            ToastUtil2.showToast(getApplicationContext(), R.string.list_no_more_data);
            return;
        }

        // The subcategory argument is null for the 全部 tab, where tag equals the category's own
        // cid.
        CategoryDetailRequest request =
                new CategoryDetailRequest(category.cid,
                        tag.equals(category.cid) ? null : tag, String.valueOf(page));

        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                Logger.e(getClass().getName(), response.toString());
                Gson gson = new Gson();
                AppListInfo appListInfo = gson.fromJson(response.toString(), AppListInfo.class);
                // A response without dataList changes neither the list nor page, so the next
                // load-more asks for the same page again.
                if (appListInfo.dataList != null) {
                    if (page == 1) {
                        showApps(appListInfo.dataList);
                    }
                    else {
                        appendApps(appListInfo.dataList);
                    }

                    // Page advances only after a response with data. With pageCount 3 it goes 1,
                    // 2, 3, and then becomes -1 once page 3 arrives, which stops loadApps.
                    if (page < appListInfo.pageCount) {
                        page += 1;
                    }
                    else {
                        if (page == appListInfo.pageCount) {
                            page = -1;
                        }
                    }
                }

                appsRecyclerView.hideMoreProgress();
            }

            @Override
            public void onRequestError(int errorCode, String erorrMsg) {
                // An error leaves page unchanged, so the next load-more retries the same page.
                Logger.e("TAG", "errorCode:" + errorCode + "|erorrMsg:" + erorrMsg);
                appsRecyclerView.hideMoreProgress();
            }
        });
        request.connect();
    }

    /**
     * Appends through the adapter currently attached to the list, which is the one showApps
     * installed for page 1.
     */
    private void appendApps(List appsList) {
        ((ListAdapter)appsRecyclerView.getAdapter()).appendData(appsList);
    }

    private void showApps(List appsList) {
        // Every page-1 response builds a new adapter, so rows from an earlier tab are dropped.
        appsAdapter = new ListAdapter(appsRecyclerView.getRecyclerView(), appsList, appDownloader);
        appsAdapter.setListener(new ListAdapter.OnDocidSelectedListener() {
            @Override
            public void onDocidSelected(String docid) {
                // Reads tag when the callback fires, so it logs the tab selected at that moment.
                EventLogger.logCategoryView(getApplicationContext(), tag, docid);
            }
        });
        appsRecyclerView.setAdapter(appsAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Back and the title both close the activity; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.back:
            case R.id.title:
                CategoryListActivity.this.finish();
                break;
            case R.id.search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.download:
                intent = new Intent();
                intent.setClass(this, DownloadManagerActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }

    @Override
    public void onCountChanged(int count) {
        Logger.v("downloadcount", "download count changed:"
                + DownloadObserver.getInstance(this).getCount());
        // The count argument is not used; the observer's count is read again and carried to
        // mainHandler in the message's what field.
        int downloadCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(downloadCount);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper. The badge is therefore updated there, whatever thread calls
     * onCountChanged.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A count of 0 hides the badge; any other count is shown as text.
            if(what == 0){
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(what));
                downloadCountView.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onLoadMore(int itemCount, int threshold, int lastVisiblePosition) {
        Logger.v("loadmore", "onMoreAsked");
        // Shown before the request. Both request callbacks, or the end of the list, hide it again.
        appsRecyclerView.showMoreProgress();
        loadApps();
    }
}
