/*
 * Shows completion suggestions for the text the host passes to onQuery and sends a tapped
 * suggestion back to the host as a query. Each onQuery stores the keyword and sends a
 * SuggestionRequest. When the response contains a list, a new SuggestionAdapter is built with the
 * current keyword and replaces the old one. onLoadMore does nothing.
 */
package app.search.sogou.sgappsearch.module.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.model.Suggestion;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;
import app.search.sogou.sgappsearch.module.base.listener.OnPageScrollListener;
import app.search.sogou.sgappsearch.module.base.listener.OnUrlListener;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.search.adapter.SuggestionAdapter;
import app.search.sogou.sgappsearch.module.search.request.SuggestionRequest;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchSuggestionFragment extends Fragment
        implements OnItemClickListener, OnPageScrollListener, OnUrlListener {

    SuperRecyclerView suggestionList;
    SuggestionAdapter suggestionAdapter;

    /**
     * Default used only if a request were made before the first onQuery.
     */
    private String keyword = "喜马拉雅";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suggestion_layout, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {

        suggestionList = (SuperRecyclerView) v.findViewById(R.id.list);
        suggestionList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));

        suggestionList.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.search_result_divider));
    }

    @Override
    public void onLoadMore(int pullType, int maxDistance, int fixDistance) {

    }

    @Override
    public void onQuery(String query) {
        keyword = query;
        loadSuggestions();
    }

    /**
     * 加载搜索提示词
     */
    private void loadSuggestions() {
        String pg = keyword;
        try {
            // The raw keyword is kept for setKey, and only the request gets the UTF-8 encoded
            // form.
            pg = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SuggestionRequest request = new SuggestionRequest(pg);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                Gson gson = new Gson();
                Suggestion suggestion = gson.fromJson(response.toString(), Suggestion.class);
                // When the reply has no list, the previous adapter stays in place and only the
                // load-more spinner is hidden.
                if (suggestion.list != null) {
                    showSuggestions(suggestion.list);
                } else {
                    suggestionList.hideMoreProgress();
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorMessage) {
                suggestionList.hideMoreProgress();
            }
        });
        request.connect();
    }


    /**
     * The adapter is given the keyword field as it stands when the response arrives, together with
     * the raw suggestion list.
     */
    private void showSuggestions(List list) {
        suggestionAdapter = new SuggestionAdapter();
        suggestionAdapter.setItemCallback(this);
        suggestionAdapter.setKey(this.keyword);
        suggestionAdapter.initData(list);
        suggestionList.setAdapter(suggestionAdapter);
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Reads the tapped row's text and passes it to the host activity, which must implement
        // OnUrlListener. The tap is then logged as a search query.
        String query = ((TextView) v).getText().toString();
        ((OnUrlListener) getActivity()).onQuery(query);
        EventLogger.logSearchQuery(getActivity(), query);

    }
}
