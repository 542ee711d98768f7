/*
 * Shows the app or game category list for a parent id taken from the launch intent, with a title
 * bar and a download-count badge. onCreate reads the id and registers for download counts, sets up
 * the views and the list, then requests the categories. A successful response is parsed with Gson
 * and handed to updateView, which builds a CategoryAdapter and sends taps on a category's icon,
 * name or sub-item to CategoryListActivity. Download count changes reach the badge through
 * mainHandler, and the listener is removed in onDestroy.
 */
package app.search.sogou.sgappsearch.module.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.CategoryInfo;
import app.search.sogou.sgappsearch.module.app.CategoryListActivity;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.game.request.CategoryRequest;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * 应用分类/游戏分类
 */

public class SGAppCategoryActivity extends Activity implements View.OnClickListener,
        DownloadObserver.CountListener {
    private TextView titleView;
    private ImageView backButton;
    private ImageView searchButton;

    private ImageView downloadButton;
    private TextView downloadCountView;

    private SuperRecyclerView categoryListView;
    private CategoryInfo categoryInfo;

    private CategoryAdapter categoryAdapter;

    /**
     * Parent id from the pid extra, with a default of 34; it selects both the request and the
     * title.
     */
    private int pid;

    /**
     * msg.what is the download count: 0 hides the badge, and any other value is shown as text.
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
        setContentView(R.layout.activity_sgapp_category);
        // 应用统计
        PushAgent.getInstance(this).onAppStart();

        initData();
        initViews();
        initList();

        loadCategories();
    }

    private void initData() {
        pid = getIntent().getIntExtra("pid", 34);
        DownloadObserver.getInstance(this).addCountListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadObserver.getInstance(this).removeCountListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        // pid 17 gives the game-category title; every other value, the default 34 included, gives
        // the app-category title.
        if (pid == 17) {
            titleView.setText("游戏分类");
        } else {
            titleView.setText("应用分类");
        }

        backButton = (ImageView) findViewById(R.id.back);
        downloadButton = (ImageView) findViewById(R.id.download);
        searchButton = (ImageView) findViewById(R.id.search);
        downloadCountView = (TextView) findViewById(R.id.download_count_title);
        
        // Tapping the title also closes the screen, like the back button.
        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadCountView.setOnClickListener(this);
    }

    private void initList() {
        categoryListView = (SuperRecyclerView) findViewById(R.id.category_list);
        categoryListView
                .setLayoutManager(new FullyLinearLayoutManager(
                        SGAppCategoryActivity.this));


        categoryListView.addItemDecoration(new DividerItemDecoration(
                SGAppCategoryActivity.this, 1,
                R.drawable.search_result_divider));
    }

    public void loadCategories() {
        
        // The list has no adapter until a response with a non-null dataList arrives; errors are
        // only logged and leave the list empty.
        final CategoryRequest request = new CategoryRequest(pid);
        
        request.setCallback(new BaseRequest.RequestCallback() {
            
            @Override
            public void onRequestResponse(JSONObject json) {

                final Gson gson = new Gson();
                
                // A response that parses to null or lacks dataList is dropped without changing the
                // screen.
                categoryInfo = gson.fromJson(json.toString(),
                                CategoryInfo.class);
                if (categoryInfo != null && categoryInfo.dataList != null) {
                    updateView();
                }
            }

            @Override
            public void onRequestError(int errorCode, String errMsg) {
                Logger.e("TAG", "errorCode:" + errorCode + "|erorrMsg:" + errMsg);
            }
        });
        request.connect();
    }

    protected void updateView() {

        // A new adapter is built on every call, so each call replaces the earlier list contents.
        categoryAdapter = new CategoryAdapter();
        categoryAdapter.setItemCallback(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Only taps on the icon, the name and the four sub-item views open the category
                // list; other views are ignored.
                switch (v.getId()) {
                case R.id.icon:
                case R.id.name:
                case R.id.item1:
                case R.id.item2:
                case R.id.item3:
                case R.id.item4:
                    // The tag is the cid or scid that bindItemView stored, read back as a String.
                    String tag = (String) v.getTag();
                    Intent intent = new Intent(SGAppCategoryActivity.this,
                            CategoryListActivity.class);
                    // The callback position counts the header row, so position - 1 picks the
                    // tapped category; position 1 is dataList entry 0.
                    intent.putExtra("category",
                            categoryInfo.dataList.get(position - 1));
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                    break;
                }
            }
        });
        categoryAdapter.initData(categoryInfo.dataList);

        categoryListView.setAdapter(categoryAdapter);
    }

    @Override
    public void onCountChanged(int count) {
        // The count argument is ignored and the current total is read from DownloadObserver; the
        // handler then updates the badge on the main thread.
        int currentCount = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(currentCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title:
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
}
