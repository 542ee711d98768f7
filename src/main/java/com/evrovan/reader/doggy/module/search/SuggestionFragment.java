/*
 * Lists search suggestions and sends a tapped one back to SearchActivity.onSuggestionPicked.
 * Suggestions may arrive through setSuggestions before the view exists. They are then kept in the
 * suggestions field and handed to the adapter when initView creates it, and later calls update the
 * adapter directly.
 */
package com.evrovan.reader.doggy.module.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.util.EmptyUtils;

import java.util.List;

public class SuggestionFragment extends BaseFragment {

    @BindView(R.id.introduce_layout) ListView mSuggestionsListView;
    private SearchSuggestionAdapter adapter;
    private List<String> suggestions;




    public static SuggestionFragment newInstance() {

        SuggestionFragment fragment = new SuggestionFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.fragment_suggestion;
    }

    @Override
    protected void initView() {
        adapter = new SearchSuggestionAdapter(getActivity());
        if(!EmptyUtils.isListEmpty(suggestions)) adapter.setData(suggestions);
        mSuggestionsListView.setAdapter(adapter);
        mSuggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The keyword is read from the row's displayed text through its ViewHolder tag,
                // not looked up in the adapter by position.
                if(view.getTag()!=null && view.getTag() instanceof SearchSuggestionAdapter.ViewHolder){
                    String keyword = ((SearchSuggestionAdapter.ViewHolder)view.getTag()).contentView.getText().toString();
                    ((SearchActivity)getActivity()).onSuggestionPicked(keyword);
                    EventTracker.recordEvent("js_23_4_0");
                }
            }
        });
    }

    public void setSuggestions(List list) {
        suggestions =list;
        // Before initView has run the adapter is null, so the list is only stored for later.
        if(adapter!=null){
            adapter.setData(suggestions);
            adapter.notifyDataSetChanged();
        }
    }
}
