/*
 * Shows one ranking list, chosen by the intent extra "rank_id", and adds more entries as the user
 * scrolls. onCreate reads the id, sets up the header and list, then requests page 1. Each
 * RankRequest response is parsed with Gson and passed to showList, which appends the rows,
 * rebuilds the package-to-index map, and either creates the adapter or notifies it of the new
 * rows. onLoadMore uses the loadingMore flag so a second next-page request is not started while
 * one is pending, and pageIndex advances only after a successful response. Download-count changes
 * come through the observer listener and are posted to a handler that updates the header badge.
 */
package app.search.sogou.sgappsearch.module.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.Rank;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerListAllDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.rank.request.RankRequest;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RankActivity extends Activity implements View.OnClickListener,
		DownloadObserver.CountListener,
		OnPageScrollListener{
	private ImageView backButton;
	private ImageView searchButton;
	private ImageView downloadButton;
	private TextView downloadCountView;
	private TextView titleView;
	private SuperRecyclerView recyclerView;
	private ListAdapter adapter;

	// 当前进行的是哪个排行榜，应用排行榜还是游戏排行榜(默认为应用排行榜 modelId=2)
	private int pid = 2;

	/**
	 * Last page loaded successfully. It starts at 1 because onCreate loads page 1, and showList
	 * raises it only when a load-more response arrives.
	 */
	private int pageIndex = 1;

	/**
	 * Total page count from the latest response. onLoadMore stops once pageIndex reaches it: with
	 * pageCount 3 and pageIndex 3 it only hides the footer progress.
	 */
	private int pageCount = 1;

	/**
	 * Set by onLoadMore before a next-page request and cleared by showList or the error callback.
	 * While it is true, further load-more calls return at once.
	 */
	private boolean loadingMore = false;

	/**
	 * All rows loaded so far, page after page, in server order. The adapter is given this list
	 * object.
	 */
	private List<AppInfo> list = new ArrayList<>();
	/**
	 * Maps each package name to its index in list. It is rebuilt over the whole list after every
	 * append, so a package that appears twice keeps its later index. onDestroy sets it to null,
	 * and showList then ignores any response that arrives after the activity is gone.
	 */
	private HashMap<String, Integer> packageIndexMap = new HashMap<>();

	private DownloadManager downloadStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		//注册友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// Order matters here. initData sets pid before initViews picks the title from it, and the
		// list view must exist before loadPage starts the request whose callback uses it.
		initData();
		initViews();
		initRecyclerView();
		loadPage(pageIndex);
	}

	private void initData(){
		// A missing extra falls back to 2, the same default as the field. A value of 1 gives the
		// game title in initViews.
		pid = getIntent().getIntExtra("rank_id" ,2);
		downloadStore = new DownloadManager(getContentResolver(), getPackageName());
		// Registers for download-count changes. The matching removal is in onDestroy.
		DownloadObserver.getInstance(this).addCountListener(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(adapter != null){
			adapter.release();
			adapter = null;
		}
		if(packageIndexMap != null){
			packageIndexMap.clear();
			packageIndexMap = null;
		}
		downloadStore = null;
		DownloadObserver.getInstance(this).removeCountListener(this);
	}

	private void initViews(){
		titleView = (TextView) findViewById(R.id.title);
		if(pid == 1) {
			titleView.setText("游戏排行");
		}else{
			titleView.setText("应用排行");
		}
		backButton = (ImageView) findViewById(R.id.back);
		downloadButton = (ImageView) findViewById(R.id.download);
		searchButton = (ImageView) findViewById(R.id.search);
		downloadCountView = (TextView) findViewById(R.id.download_count_title);

		titleView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		downloadCountView.setOnClickListener(this);

	}

	private void initRecyclerView(){
		recyclerView = (SuperRecyclerView) findViewById(R.id.rank_list);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
		recyclerView.setupMoreListener(this ,1);
		recyclerView.addItemDecoration(new DividerListAllDecoration(this, 1 ,R.drawable.search_result_divider));
	}

	private void loadPage(int page){
		RankRequest request = new RankRequest(pid ,page);
		request.setCallback(new BaseRequest.RequestCallback() {
			@Override
			public void onRequestResponse(JSONObject response) {
				recyclerView.hideProgress();
				recyclerView.hideMoreProgress();
				// The whole response is mapped onto Rank. pageCount is refreshed on every
				// response, so the page limit follows what the server last reported.
				Rank rank = new Gson().fromJson(response.toString(),Rank.class);
				pageCount = rank.pageCount;
				if(rank.data != null)
					showList(rank.data);
				else
					showList(null);
			}

			@Override
			public void onRequestError(int errorCode, String message) {
				// Clearing loadingMore before showList keeps pageIndex unchanged, so the next
				// scroll retries the same page.
				loadingMore = false;
				recyclerView.hideProgress();
				recyclerView.hideMoreProgress();
				showList(null);
			}
		});
		request.connect();
	}

	private void showList(List list) {
		if (packageIndexMap == null) {
			return;
		}
		// A pending load-more means this response is for pageIndex + 1, so the counter advances.
		// The first page arrives with the flag false and leaves pageIndex at 1.
		if (loadingMore) {
			// 加载更多返回后页码加一
			pageIndex++;
			loadingMore = false;
		}
		if (list != null && list.size() > 0) {
			// 正常显示列表
			this.list.addAll(list);
			// 遍历数据装入到映射Map
			for(int i =0 ; i < this.list.size() ; i++){
				packageIndexMap.put(this.list.get(i).packagename ,i);
			}

			// The first non-empty page creates and attaches the adapter. Later pages only report
			// the new rows as a range ending at the current item count, so 20 new rows are
			// announced as the last 20 positions.
			if (adapter == null) {
				adapter = new RankListAdapter(recyclerView.getRecyclerView(), this.list, downloadStore);
				adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
					@Override
					public void onDocidSelected(String docid) {

					}
				});
				// 首次设置adapter
				recyclerView.setAdapter(adapter);

			} else {
				// 不是首次添加 而是加载更多
				adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
			}
		} else {
			// An empty or failed response still attaches an adapter over the current list the
			// first time, so the view always has one. After that, the whole list is refreshed
			// instead.
			if (adapter == null) {
				adapter = new RankListAdapter(recyclerView.getRecyclerView(), this.list, downloadStore);
				adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
					@Override
					public void onDocidSelected(String docid) {

					}
				});
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title:
			// Tapping the title behaves like the back button.
			case R.id.back:
				finish();
				break;
			case R.id.search:
				Intent searchIntent = new Intent(this, SearchActivity.class);
				startActivity(searchIntent);
				break;
			case R.id.download:
			case R.id.download_count_title:
				Intent downloadIntent = new Intent();
				downloadIntent.setClass(this, DownloadManagerActivity.class);
				startActivity(downloadIntent);
				break;
		}
	}

	@Override
	public void onLoadMore(int centerPosition, int need, int pageSize) {
		// 加载更多
		if (loadingMore) {
			return;
		}
		if (pageIndex >= pageCount) {
			recyclerView.hideMoreProgress();
			return;
		}
		// The flag is set before the request, so a scroll event during the request returns early
		// above.
		loadingMore = true;
		loadPage(pageIndex + 1);
	}

	@Override
	public void onCountChanged(int count) {
		// 通知计数变化
		int downloadCount = DownloadObserver.getInstance(this).getCount();
		// The count from the observer travels as Message.what, so the badge is updated on the
		// thread whose looper created mainHandler, the one that built the activity.
		mainHandler.sendEmptyMessage(downloadCount);
	}

	/**
	 * A count of 0 hides the badge. Any other value is shown as text, so 3 shows "3".
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 ://不显示数字
					downloadCountView.setVisibility(View.GONE);
					break;
				default://显示数字
					downloadCountView.setText(String.valueOf(msg.what));
					downloadCountView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};
}
