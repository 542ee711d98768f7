/*
 * Builds the search landing screen from three sources: tappable hot-word chips fetched as a JSON
 * array, saved search history read from AppConfig, and a three-column grid of at most six apps
 * from page 1 of a fixed search request. onCreateView looks up every view before it starts the two
 * network loads, so the views exist before any callback runs. History is reloaded in each
 * onResume, so queries saved elsewhere appear when the user comes back. Taps on a chip or a
 * history entry pass the text to the host activity, which must implement OnUrlListener. Taps on an
 * app open DetailActivity with its docid.
 */
package app.search.sogou.sgappsearch.module.search.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestManager;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.HotWord;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;
import app.search.sogou.sgappsearch.module.base.listener.OnUrlListener;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.FlowLayout;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.search.adapter.BrowseHistoryAppsAdapter;
import app.search.sogou.sgappsearch.module.search.adapter.HistoryRecordAdapter;
import app.search.sogou.sgappsearch.module.search.request.SearchRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.evrovan.commonlib.net.ServerBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索homefragment
 */
public class SearchHomeFragment extends Fragment implements OnItemClickListener{


    /**
     * Grid of app results. The layout manager is set once in initHotAppsView, and a new adapter is
     * set on each showAppList.
     */
    RecyclerView hotAppsRecycler;
    FlowLayout hotWordsLayout;
    RecyclerView historyRecycler;

    RelativeLayout historyLayout;

    /**
     * Replaced on every showHistory call; the clear-history listener works on whichever instance
     * is current.
     */
    SuperListAdapter historyAdapter;

    /**
     * Kept so the next showHistory can remove it before adding a new one; without that, each
     * reload would stack another divider.
     */
    RecyclerView.ItemDecoration historyDivider;

    SuperListAdapter browseHistoryAdapter;

    /**
     * Accumulated app results, emptied when page 1 arrives. The item click callback indexes into
     * it by adapter position, which matches because the adapter shows a prefix of this list.
     */
    List<AppInfo> list;

    /**
     * Views are initialised before loadAppList and loadHotWords, because their callbacks write
     * into hotAppsRecycler and hotWordsLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);
        initHotWordsView(view);
        initHistoryView(view);
        initHotAppsView(view);
        loadAppList(1);
        loadHotWords();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so historyLayout is already assigned when loadSearchHistory
        // hides or shows it.
        loadSearchHistory();
    }

    private void initHotWordsView(View v) {
        hotWordsLayout = (FlowLayout) v.findViewById(R.id.test_hot_view);
    }

    private void initHistoryView(View v) {
        historyLayout = (RelativeLayout) v.findViewById(R.id.history_record_layout);
        historyRecycler = (RecyclerView) v.findViewById(R.id.hot_words_recyclerview1);
        historyRecycler.setHasFixedSize(true);
        TextView clear = (TextView) v.findViewById(R.id.clear_history_record);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearHistoryDialog();
            }
        });
    }

    private void initHotAppsView(View v){
        hotAppsRecycler = (RecyclerView) v.findViewById(R.id.hot_words_recyclerview2);
        hotAppsRecycler.setHasFixedSize(true);
        // Three vertical columns; showAppList caps the items at six, so at most two rows.
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        hotAppsRecycler.setLayoutManager(manager);
    }

    /**
     * 宿主Fragment可见性改变
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载搜索历史
     */
    private void loadSearchHistory(){
        // A missing or empty stored string hides the history section and returns before Gson is
        // involved.
        String jsonStr = AppConfig.getInstance().getParamHistoryRecord();
        if(!TextUtils.isEmpty(jsonStr)) {
            Logger.e(getClass().getName(), "history:" + jsonStr);
        }else {
            historyLayout.setVisibility(View.GONE);
            return;
        }

        Gson gson = new Gson();
        // Stored history is a JSON array of strings. Reading it into a HashSet drops duplicates
        // and loses the saved order. A stored JSON null gives a null set, which is handled below.
        HashSet<String> set = gson.fromJson(jsonStr, new TypeToken<HashSet<String>>(){}.getType());

        if(set == null || set.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        }else {
            historyLayout.setVisibility(View.VISIBLE);
            showHistory(set);
        }
    }
    private void loadAppList(int pageNo){
        String prg = "喜马拉雅";
        try {
            // UTF-8 is always supported, so the catch branch would only leave the raw keyword in
            // place.
            prg = URLEncoder.encode(prg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SearchRequest request = new SearchRequest(prg, pageNo);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                Gson gson = new Gson();
                AppListInfo info = gson.fromJson(response.toString(), AppListInfo.class);
                // Responses with no dataList show nothing. Errors below are only logged, and the
                // grid keeps whatever it showed before.
                if(info.dataList != null) {
                    showAppList(info);
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                Logger.e("TAG", "errorCode:"+errorCode+"|erorrMsg:"+errorMessage);
            }
        });
        request.connect();
    }


    /**
     * Page 1 replaces the list and later pages append to it; a fresh adapter is built each time.
     * Example: 10 results on page 1 give list size 10, and the grid shows items 0 to 5.
     */
    private void showAppList(AppListInfo info) {
        if(info == null || info.dataList == null) {
            return;
        }

        if(list == null) {
            list = new ArrayList<>();
        }

        if(info.pno == 1) {
            list.clear();
        }

        list.addAll(info.dataList);

        browseHistoryAdapter = new BrowseHistoryAppsAdapter();
        browseHistoryAdapter.setItemCallback(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Positions 0 to 5 in the adapter are the same elements as positions 0 to 5 in
                // list, because subList is a prefix view of it.
                AppInfo info = list.get(pos);

                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("docid", info.docid);
                startActivity(intent);
            }
        });

        // subList is backed by list rather than copied, so the adapter sees the same elements.
        List<AppInfo> subList = list.size() > 6 ? list.subList(0, 6) : list;
        browseHistoryAdapter.initData(subList);

        hotAppsRecycler.setAdapter(browseHistoryAdapter);

    }



    /**
     * 加载热词
     */
    private void loadHotWords() {
        // The endpoint returns a JSON array of hot words. Gson maps it into HotWord objects, and
        // the chips are drawn only when FormatUtils reports the list non-empty. Errors are
        // ignored, so the chip area simply stays as it was.
        JsonArrayRequest jr = new JsonArrayRequest(ServerBase.rebase("http://hotwords.example/outer/api/resource/hotwords"), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                ArrayList<HotWord> words = gson.fromJson(response.toString(), new TypeToken<List<HotWord>>(){}.getType());
                if (!FormatUtils.isEmpty(words)) {
                    showHotWords(words);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 1500 ms timeout with 3 retries. A backoff multiplier of 1.0 keeps every attempt at 1500
        // ms. Caching is off, so each load goes to the network.
        jr.setRetryPolicy(new DefaultRetryPolicy(1500, 3, 1.0F));
        jr.setShouldCache(false);
        RequestManager.addRequest(jr, "hotword");
    }

    /**
     * 显示热词
     *
     * @param words
     */
    private void showHotWords(ArrayList<HotWord> words) {
        // The response can arrive after the fragment is detached. A TextView needs a context, and
        // getResources would throw without an activity.
        if(getActivity() == null) return;
        for (int i = 0; i < words.size(); i++) {
            TextView tv = new TextView(getActivity());
            tv.setBackgroundResource(R.drawable.hot_word_blue_bg);
            tv.setTextColor(getResources().getColor(R.color.item_state_color));
            tv.setTextSize(14);
            // setPadding works in pixels, so these values and the 10 px margins below do not scale
            // with screen density. setTextSize(14) is in sp.
            int pLeft = 40;
            int pTop = 10;
            int pRight = 40;
            int pBottom = 10;
            tv.setPadding(pLeft, pTop, pRight, pBottom);
            tv.setGravity(Gravity.CENTER);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params.rightMargin = 10;
            params.leftMargin = 10;
            params.topMargin = 10;
            params.bottomMargin = 10;
            tv.setLayoutParams(params);
            tv.setText(words.get(i).word);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The query is read back from the tapped chip's text. The cast throws
                    // ClassCastException if the host activity does not implement OnUrlListener.
                    String query = ((TextView) v).getText().toString();
                    ((OnUrlListener) getActivity()).onQuery(query);
                    EventLogger.logSearchSuggest(getActivity(), query);
                }
            });
            // Chips are appended; existing children of hotWordsLayout are not removed here.
            hotWordsLayout.addView(tv);
        }
    }


    /**
     * 显示搜索历史记录
     *
     * @param result
     */
    private void showHistory(HashSet<String> result) {
        // One column for a single entry and two for more. Example: 7 entries give 2 columns, all 7
        // shown, plus a divider because 7 > 5.
        int column = 1;
        if (result.size() > 1) {
            column = 2;
        }
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(manager);

        historyAdapter = new HistoryRecordAdapter();
        historyAdapter.setItemCallback(this);

        // The list order is the HashSet's iteration order, not the order of the searches.
        List<String> subList = new ArrayList<>(result);

        if(!FormatUtils.isEmpty(subList)) {

            // At most 10 entries are shown, and the adapter gets a view onto the copied list.
            List<String> subList2 = subList.size() > 10 ? subList.subList(0, 10) : subList;
            historyAdapter.initData(subList2);

            historyRecycler.setAdapter(historyAdapter);
            historyRecycler.setVisibility(View.VISIBLE);
            // 添加分割线
            if(historyDivider != null) {
                historyRecycler.removeItemDecoration(historyDivider);
                historyDivider = null;
            }
            // The threshold uses the full set size, not the capped list. With 12 entries, 10 rows
            // are shown and the divider is added.
            if(result.size() > 5) {
                historyDivider = new DividerItemDecoration(getActivity(), 0, R.drawable.search_result_divider);
                historyRecycler.addItemDecoration(historyDivider);
            }
        }
    }

    /**
     * Called by HistoryRecordAdapter when a history entry is tapped. Like the chips, it hands the
     * entry's text to the host activity as a new query.
     */
    @Override
    public void onItemClick(View v, int pos) {

        String query = ((TextView) v).getText().toString();
        ((OnUrlListener) getActivity()).onQuery(query);
        EventLogger.logSearchVoice(getActivity(), query);

    }

    /**
     * 清空历史记录
     */
    private DialogInterface.OnClickListener createClearHistoryListener() {
        // Empties the adapter's data and hides the section. It also persists an empty string, so
        // the next loadSearchHistory returns early with the section hidden.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                historyAdapter.getDataHolder().clear();
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.GONE);
                AppConfig.getInstance().setParamHistoryRecord("");
            }
        };
        return listener;
    }

    /**
     * 显示清空历史记录对话框
     */
    private void showClearHistoryDialog() {
        // The clearing listener is wired to the button labelled by settings_cleandialog_ok; the
        // other button has no listener and only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.settings_clean_history_detail)
                .setNegativeButton(R.string.settings_cleandialog_ok, createClearHistoryListener())
                .setPositiveButton(R.string.settings_cleandialog_cancel, null).show();
    }
}
