/*
 * Shows paged search results for whatever query the host passes to onQuery, and adds each new
 * query to the stored history set the home screen reads. onQuery resets paging, hides the list
 * until page 1 arrives and calls loadData. onLoadMore sets loadingMore and requests pageNo + 1.
 * Every response and error goes through showResult, which advances pageNo only when a load-more is
 * still pending. The error path clears that flag first, so a failed next page is requested again
 * on the next scroll.
 */
package app.search.sogou.sgappsearch.module.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;
import app.search.sogou.sgappsearch.module.base.listener.OnUrlListener;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.search.request.SearchRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果列表
 */
public class SearchResultFragment extends Fragment
        implements OnPageScrollListener, OnUrlListener {
    /**
     * Built from the activity's content resolver and package name, and handed to each ListAdapter
     * that is created.
     */
    private DownloadManager downloadManager;

    private SuperRecyclerView resultRecycler;
    private ListAdapter resultAdapter;

    /**
     * Last page that was appended. It starts at 1 and is only incremented in showResult.
     */
    private int pageNo = 1;

    // 存放搜索历史
    private HashSet<String> searchHistorySet;


    /**
     * Maps a package name to its index in list. It is rebuilt over the whole list after each page,
     * so when a package name appears twice, its later index wins.
     */
    private HashMap<String, Integer> packageIndexMap;
    /**
     * Set by onLoadMore. showResult consumes it to advance pageNo, and the error callback clears
     * it without advancing.
     */
    private boolean loadingMore = false;

    private String keyword = "喜马拉雅";

    private String lastQuery;

    private List<AppInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v("SearchResultFragment", "onCreateView");
        downloadManager = new DownloadManager(getActivity().getContentResolver(), getActivity().getPackageName());

        // 加载布局文件
        View root = inflater.inflate(R.layout.activity_list, container, false);

        resultRecycler = (SuperRecyclerView) root.findViewById(R.id.list);

        resultRecycler.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // Registers this fragment's onLoadMore as the scroll-to-end callback.
        resultRecycler.setupMoreListener(this, 1);

        // 添加分割线
        resultRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.search_result_divider));

        return root;
    }

    /**
     * 加载搜索结果
     */
    private void loadData(final int pageNo) {
        Logger.v("SearchResultFragment", "loadListData");
        String pg = keyword;
        try {
            pg = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SearchRequest request = new SearchRequest(pg, pageNo);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                // The list is shown and both spinners are stopped before parsing, on success and
                // on error alike.
                resultRecycler.setVisibility(View.VISIBLE);
                resultRecycler.hideProgress();
                resultRecycler.hideMoreProgress();

                Gson gson = new Gson();
                AppListInfo info = gson.fromJson(response.toString(), AppListInfo.class);
                if(info.dataList != null) {
                    showResult(info);
                }else {
                    // A response without dataList is treated like an error: showResult(null) only
                    // refreshes what is already there.
                    showResult(null);
                }

            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                resultRecycler.setVisibility(View.VISIBLE);
                loadingMore = false;
                resultRecycler.hideProgress();
                resultRecycler.hideMoreProgress();
                showResult(null);
            }
        });
        request.connect();
    }


    /**
     * Example: 20 items are showing and page 2 brings 20 more. list grows to 40,
     * notifyItemRangeInserted(20, 20) runs, and pageNo goes from 1 to 2 if the call came from
     * onLoadMore.
     */
    private void showResult(AppListInfo info) {
        Logger.v("SearchResultFragment", "notifyDataChanged");
        if(list == null) {
            list = new ArrayList<>();
            packageIndexMap = new HashMap<>();
        }
        // Checked before the data, so even an empty or failed reply consumes a pending load-more
        // on the success path.
        if(loadingMore) {
            this.pageNo += 1;
            loadingMore = false;
        }
        if(info != null && info.dataList != null) {
            if(info.pno == 1) {
                list.clear();
            }
            list.addAll(info.dataList);

            for (int i=0; i < list.size(); i++) {
                packageIndexMap.put(list.get(i).packagename, i);
            }

            // The adapter is created once with the shared list and a docid click logger.
            // Afterwards, page 1 refreshes everything and later pages insert only the new range.
            if(resultAdapter == null) {
                resultAdapter = new ListAdapter(resultRecycler.getRecyclerView(), list, downloadManager);
                resultAdapter.setListener(new ListAdapter.OnDocidSelectedListener() {
                    @Override
                    public void onDocidSelected(String docid) {
                        EventLogger.logDocClick(getActivity(), docid);
                    }
                });
                resultRecycler.setAdapter(resultAdapter);
            } else {
                if(info.pno == 1) {
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultAdapter.notifyItemRangeInserted(list.size() - info.dataList.size(), info.dataList.size());
                }
            }

        } else {
            // With no data, an adapter is still created so the list is attached, but this one gets
            // no docid listener.
            if(resultAdapter == null) {
                resultAdapter = new ListAdapter(resultRecycler.getRecyclerView(), list, downloadManager);
                resultRecycler.setAdapter(resultAdapter);
            }else {
                resultAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The scroll arguments are ignored; it always asks for the page after the last appended one.
     */
    @Override
    public void onLoadMore(int pullType, int maxDistance, int fixDistance) {
        loadingMore = true;
        loadData(pageNo + 1);
    }

    @Override
    public void onQuery(String query) {
        // Empty queries are ignored, and so is a repeat of the last accepted query.
        if (TextUtils.isEmpty(query)) return;
        if (!query.equals(lastQuery)) {
            // lastQuery is set after the scroll check, so a query dropped while scrolling can be
            // sent again.
            // 列表正在滚动时不加载数据
            if (resultRecycler != null && resultRecycler.getRecyclerView() != null
                    && (resultRecycler.getRecyclerView().getScrollState() == 2 ||
                    resultRecycler.getRecyclerView().getScrollState() == 1)) {
                return;
            }
            // Hides the list until page 1 arrives, then resets paging and empties the list so the
            // first page replaces old results. The query is saved to history right after the
            // request is sent.
            resultRecycler.setVisibility(View.GONE);
            lastQuery = query;
            keyword = query;
            pageNo = 1;
            loadingMore = false;
            if (list != null) list.clear();
            loadData(pageNo);
            saveSearchHistory(keyword);
        }
    }

    /**
     * Re-reads the stored JSON when it is non-empty, so entries cleared on the home screen are not
     * kept from this field. It writes back only when the query is new. Example: stored ["a"] and
     * query "b" store both; query "a" writes nothing.
     */
    private void saveSearchHistory(String query) {
        if (TextUtils.isEmpty(query)) return;

        String jsonStr = AppConfig.getInstance().getParamHistoryRecord();
        if(!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            searchHistorySet = gson.fromJson(jsonStr, new TypeToken<HashSet<String>>(){}.getType());
        }
        if (searchHistorySet == null) {
            searchHistorySet = new HashSet<String>();
        }

        if (!searchHistorySet.contains(query)) {
            searchHistorySet.add(query);
            AppConfig.getInstance().setParamHistoryRecord(new Gson().toJson(searchHistorySet));
        }
    }

}
