/*
 * Shows one page-loaded list of recommendations whose source is picked by fragmentType: the home
 * recommendations, apps, or games. loadRecommendData sends the page request for currentPage. Its
 * callback turns each tab in the response into a title ListItem followed by one ListItem per app.
 * These items are appended to recommendList, the list the adapter also holds. The first successful
 * response puts header items in front and builds the adapter and its span lookup; later responses
 * only call notifyDataSetChanged. onLoadMore compares currentPage with totalPages to either fetch
 * the next page or show the finished state. When offline, or when the first page fails, the retry
 * view is shown.
 */
package app.search.sogou.sgappsearch.module.recommend.smart;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;
import app.search.sogou.sgappsearch.module.base.view.BaseFragment;
import app.search.sogou.sgappsearch.module.base.view.LoadMoreObservableRecyclerView;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.recommend.request.AppRecommendRequest;
import app.search.sogou.sgappsearch.module.recommend.request.GameRecommendRequest;
import app.search.sogou.sgappsearch.module.recommend.request.RecommendRequest;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmartRecommendFragment extends BaseFragment implements OnPageScrollListener {

    /**
     * Set only from the arguments in onCreate, so it stays null unless the fragment was built with
     * newInstance; with null, loadRecommendData shows a toast and sends no request.
     */
    private AppFragmentType fragmentType;

    public static enum AppFragmentType {
        RECOMMEND, APP, GAME;
    }

    private LoadMoreObservableRecyclerView recyclerView;
    private SmartRecommendAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * currentPage is the next page to request and starts at 1. totalPages is the pageCount of the
     * latest parsed response and is 0 until one arrives. Example: pageCount 3 gives three loads,
     * after which currentPage is 4 and onLoadMore shows the finished state.
     */
    private int currentPage = 1, totalPages;
    private DownloadManager downloadManager;
    private View paddingView;
    private List<ListItem> recommendList = new ArrayList<ListItem>();
    private ViewStub progressStub;
    private EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // Enum.valueOf throws if the stored string is missing or is not the name of a
            // constant; newInstance always stores a valid name.
            fragmentType = AppFragmentType.valueOf(getArguments().getString("fragment_type"));
        }
    }

    public static Fragment newInstance(AppFragmentType fragmentType) {
        SmartRecommendFragment fragment = new SmartRecommendFragment();
        Bundle args = new Bundle();
        // An enum's default toString is its constant name, which is exactly what valueOf in
        // onCreate reads back.
        args.putString("fragment_type", fragmentType.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setContentView(R.layout.fragment_recommend);
        final Activity activity = getActivity();
        initProgressView();
        // Inflated once and handed to the adapter when it is created.
        paddingView = LayoutInflater.from(activity).inflate(R.layout.padding, null);
        downloadManager = new DownloadManager(getActivity().getContentResolver(), getActivity().getPackageName());
        recyclerView = (LoadMoreObservableRecyclerView) findViewById(R.id.scroll);
        recyclerView.setLoadMoreListener(this, 1);
        // The grid has 6 spans per row; each item's width in spans comes from adapter.getSpanSize
        // through the lookup set on the first response.
        layoutManager = new GridLayoutManager(activity, 6);
        recyclerView.setLayoutManager(layoutManager);
        // Only a host activity that implements the scroll callbacks gets the initial top padding,
        // touch interception and scroll events.
        if (activity instanceof ObservableScrollViewCallbacks) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("ARG_INITIAL_POSITION")) {
                final int initialPosition = args.getInt("ARG_INITIAL_POSITION", 0);
                // The padding is applied from a global layout listener so it runs after the inner
                // recycler has been laid out.
                ScrollUtils.addOnGlobalLayoutListener(recyclerView.getRecycler(), new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setPaddingTop(initialPosition);
                    }
                });
            }
            recyclerView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.root));
            recyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }
        // Requests the first page; later pages come through onLoadMore.
        loadRecommendData();
    }

    /**
     * A ViewStub can be inflated only once, so this runs once per view creation. Later code shows
     * or hides the loading layout by calling setVisibility on the stub.
     */
    private void initProgressView() {
        progressStub = (ViewStub) findViewById(R.id.progress);
        progressStub.setLayoutResource(R.layout.fragment_detail_loading);
        View inflate = progressStub.inflate();
        emptyView = (EmptyView) inflate.findViewById(R.id.detail_empty);
    }

    @Override
    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStopRefresh() {

    }

    private void loadRecommendData() {
        if (NetworkStatus.isNetworkAvailable(getActivity())) {
            BaseRequest request = null;
            BaseRequest.RequestCallback callback = new BaseRequest.RequestCallback() {
                @Override
                public void onRequestResponse(JSONObject data) {
                    // The response can arrive after the fragment has left its activity; returning
                    // here keeps it from touching views that are gone.
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    recyclerView.hideMoreProgress();
                    Gson gson = new Gson();
                    List<ListItem> itemList = new ArrayList<ListItem>();
                    RecommendListInfo recommendInfo = gson.fromJson(data.toString(), RecommendListInfo.class);
                    int type = 2;
                    if (recommendInfo != null && recommendInfo.data != null) {
                        totalPages = recommendInfo.pageCount;
                        // The page counter advances only when the response parsed and has data. An
                        // empty or unparsable response leaves it unchanged, so the next load-more
                        // asks for the same page.
                        currentPage++;

                        for (RecommendListInfo.RecommendItem recommendItem : recommendInfo.data) {
                            Logger.v("Smart", "recommendItem:" + recommendItem);
                            // tab_type 1 is skipped, title included. tab_type 2 maps to item type
                            // 9, 3 to 3, 4 to 4, and any other value to 2. Because every other
                            // branch assigns type, the starting value never reaches an item.
                            switch (recommendItem.tab_type) {
                                case 1:
                                    continue;
                                case 2:
                                    type = 9;
                                    break;
                                case 3:
                                    type = 3;
                                    break;
                                case 4:
                                    type = 4;
                                    break;
                                case 5:
                                    type = 2;
                                    break;
                                default:
                                    type = 2;
                                    break;
                            }

                            // Example: a tab with tab_type 3 and two apps adds ListItem(1,
                            // tab_name, id), then two ListItem(3, app, -1) entries.
                            ListItem tabItem = new ListItem(1, recommendItem.tab_name, recommendItem.id);
                            itemList.add(tabItem);
                            for (AppInfo appInfo : recommendItem.dataList) {
                                ListItem item = new ListItem(type, appInfo, -1);
                                itemList.add(item);
                            }
                        }
                    }
                    // Appending to the list the adapter already holds is why a plain
                    // notifyDataSetChanged is enough on later pages.
                    recommendList.addAll(itemList);
                    // Header items are inserted only once, before the adapter exists. RECOMMEND
                    // adds type 5 and passes spanSize 0. APP adds 6 and 7 and passes 34. GAME adds
                    // 6 and 8 and passes 17.
                    if (adapter == null) {
                        int spanSize = 0;
                        if (fragmentType == AppFragmentType.RECOMMEND) {
                            recommendList.add(0, new ListItem(5, null, -1));
                        } else if (fragmentType == AppFragmentType.APP) {
                            recommendList.add(0, new ListItem(6, null, -1));
                            recommendList.add(1, new ListItem(7, null, -1));
                            spanSize = 34;
                        } else if (fragmentType == AppFragmentType.GAME) {
                            recommendList.add(0, new ListItem(6, null, -1));
                            recommendList.add(1, new ListItem(8, null, -1));
                            spanSize = 17;
                        }
                        if (isDetached() || isRemoving() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        adapter = new SmartRecommendAdapter(recommendList, paddingView, downloadManager, getChildFragmentManager(), spanSize);
                        // Column widths are delegated to the adapter, so how many of the 6 spans
                        // an item takes follows from its type as the adapter decides.
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return adapter.getSpanSize(position);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // Hides the loading layout, including any retry view it holds, after every
                    // successful response.
                    progressStub.setVisibility(View.GONE);
                }

                @Override
                public void onRequestError(int errorCode, String message) {
                    // Errors stop the load-more spinner. currentPage is unchanged, so a later
                    // load-more retries the same page; a failed first page offers the retry view.
                    recyclerView.hideMoreProgress();
                    if (adapter == null) {
                        showNoWifiView();
                    }
                }
            };

            // Each request class is built with currentPage, so the page asked for is always the
            // one after the last successful load.
            if (fragmentType == AppFragmentType.RECOMMEND) {
                request = new RecommendRequest(currentPage);
            } else if (fragmentType == AppFragmentType.APP) {
                request = new AppRecommendRequest(currentPage);
            } else if (fragmentType == AppFragmentType.GAME) {
                request = new GameRecommendRequest(currentPage);
            } else {
                ToastUtil2.showToast(getActivity(), "data error, should never be happend");
                return;
            }
            // The callback has to be set before connect so the response has somewhere to go.
            request.setCallback(callback);
            request.connect();
        } else {
            showNoWifiView();
        }

    }

    private void showNoWifiView() {
        // A load-more while offline ends its spinner and shows the loading layout again, which holds
        // the retry view.
        recyclerView.hideMoreProgress();
        progressStub.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        // A retry hides the empty view and calls loadRecommendData again with the unchanged
        // currentPage.
        emptyView.setNoWifiStatus(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadRecommendData();
            }
        });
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
    public void onLoadMore(int firstVisibleItem, int firstVisibleRowCount, int totalItemCount) {
        Logger.v("LoadMoreObservableRecyclerView", "currentPageCount:" + currentPage + " | max:" + totalPages);
        // Before any response, totalPages is 0, so a load-more at that point shows the finished
        // state instead of sending a request.
        if (currentPage > totalPages) {
            recyclerView.showFinish();
        } else {
            loadRecommendData();
        }
    }

}
