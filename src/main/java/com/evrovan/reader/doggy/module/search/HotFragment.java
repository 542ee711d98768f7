/*
 * Search panel that lists the user's past queries for one search type above a two-column grid of
 * hot words. initPresenter calls initData, which reads the "type" argument, loads history from
 * SearchHistoryStore into historyWords, then fetches hot words from the network or, when offline,
 * from the locally saved copy. Both adapters read the fragment's historyWords and hotWords fields
 * directly, so each change to those lists is followed by notifyDataSetChanged and, for history,
 * updateHistoryTitle. Tapping a hot word records it as history and routes to the detail page with
 * its bkey, while tapping a history word hands it to SearchActivity.onSuggestionPicked.
 */
package com.evrovan.reader.doggy.module.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.reader.doggy.model.Hotword;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.net.model.HotWordDataResult;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment {
    /**
     * Stays null until a remote or cached load returns a non-empty list, and HotAdapter reports
     * zero items until then.
     */
    private List<Hotword> hotWords;

    /**
     * Backing list for HistoryAdapter. After initHistory it may end with the localized "more" text
     * as an extra row.
     */
    private List<String> historyWords;
    /**
     * SearchHistoryStore key used when newInstance got no non-empty type. initData replaces it
     * before any history is read.
     */
    private String searchType = "book_query";

    @BindView(R.id.white_cover)
    FrameLayout historyTitleLayout;

    @BindView(R.id.rl_setting_root)
    TextView clearBtn;

    @BindView(R.id.user_title_bar)
    RecyclerView historyRlv;

    @BindView(R.id.user_info_avatar)
    RecyclerView hotRlv;
    private int position = 0;
    private HotAdapter hotAdapter;
    private HistoryAdapter historyAdapter;

    /**
     * A null or empty type leaves the fragment without arguments, so searchType keeps its default.
     */
    public static HotFragment newInstance(String type) {
        HotFragment fragment = new HotFragment();
        if (!TextUtils.isEmpty(type)) {
            Bundle arguments = new Bundle();
            arguments.putString("type", type);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.fragment_hot;
    }

    @Override
    protected void initView() {
        clearBtn.setOnClickListener(view -> onClearClick(view));
    }

    /**
     * The click event is recorded only when there was something to remove, but the store is
     * cleared and the list redrawn either way. This depends on historyAdapter, which is created in
     * initHistory.
     */
    final void onClearClick(View view) {
        if (!EmptyUtils.isListEmpty(historyWords)) {
            historyWords.clear();
            EventTracker.recordEvent("js_23_6_1");
        }
        SearchHistoryStore.clearHistory(searchType, null);
        historyAdapter.notifyDataSetChanged();
        updateHistoryTitle();
    }

    @Override
    protected void initPresenter() {

        initData();
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // A missing or empty "type" value is ignored, so it cannot overwrite the default with
            // an empty key.
            if (!TextUtils.isEmpty(arguments.getString("type"))) {
                searchType = arguments.getString("type");
            }
        }
        // History is set up before the hot word load starts.
        initHistory();
        loadHotWords();
    }

    private void loadHotWords() {
        // The cached copy is used only when offline. When online and the request fails, onFail
        // only logs, so the grid stays empty.
        boolean available = NetworkUtils.isNetworkAvailable(getContext());
        if (available) {
            requestHotWords();
        } else {
            loadLocalHotWords();
        }
    }

    private void loadLocalHotWords() {
        List<Hotword> localHotWords = SearchHistoryStore.getHotWords();
        // An empty or missing cache leaves hotWords untouched and the grid is not built.
        if (!EmptyUtils.isListEmpty(localHotWords)) {
            this.hotWords = localHotWords;
            refreshHotView();
        }
    }

    /**
     * The first call builds the adapter, a 2-column grid and the divider decoration. Later calls
     * only notify the adapter. The guards cover the network callback arriving after the fragment
     * is detached or before hotRlv is bound.
     */
    private void refreshHotView() {
        if (!isAdded()) {
            return;
        }
        if (null == hotRlv) {
            return;
        }
        if (null == hotAdapter) {
            hotAdapter = new HotAdapter();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            hotRlv.setLayoutManager(gridLayoutManager);
            hotRlv.setAdapter(hotAdapter);
            // Grid dividers are 0.5dp lines inset 15dp at each end, with all four outer edges
            // hidden so lines appear only between cells.
            RecyclerViewItemDecoration.Builder itemDecorationBuilder = new RecyclerViewItemDecoration.Builder(getContext())
                    .color("#e8e8e8")
                    .thickness(DeviceUtils2.dpFloatToPx(0.5f))
                    .gridBottomVisible(false)
                    .gridTopVisible(false)
                    .gridLeftVisible(false)
                    .gridRightVisible(false)
                    .paddingEnd(DeviceUtils2.dpToPx(15))
                    .paddingStart(DeviceUtils2.dpToPx(15));
            RecyclerView.ItemDecoration divider = itemDecorationBuilder.create();
            hotRlv.addItemDecoration(divider);
        } else {
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求热词
     */
    private void requestHotWords() {

        // The request runs on the io scheduler, and results are delivered on the main thread so
        // refreshHotView can touch views.
        KHostApi.getService().getHotwords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(IModel model) {
                        HotWordDataResult bookInfoResponse = (HotWordDataResult) model;
                        handleResult(bookInfoResponse);
                    }

                    @Override
                    protected void onFail(NetError e) {
                        Logger.e(e.getMessage());
                    }

                    // A null response or an empty list keeps whatever hotWords already held. A
                    // non-empty list replaces it, redraws the grid and is saved as JSON for
                    // loadLocalHotWords to use offline.
                    public void handleResult(HotWordDataResult bookInfoResponse) {
                        if (bookInfoResponse != null && !CollectionUtils.isCollectionEmpty(bookInfoResponse.getHotList())) {
                            hotWords = bookInfoResponse.getHotList();
                            refreshHotView();
                            SearchHistoryStore.saveHotWords(new Gson().toJson(hotWords));
                        }
                    }
                });
    }

    private void initHistory() {
        historyWords = SearchHistoryStore.getHistory(searchType);
        if (!EmptyUtils.isListEmpty(historyWords)) {
            // Show only the first three entries, followed by a "more" entry
            if (historyWords.size() > 3) {
                // For example, five stored queries become the first three plus the "more" text,
                // giving four rows. Lists of three or fewer are shown whole with no "more" row.
                historyWords = historyWords.subList(0, 3);
                historyWords.add(getActivity().getString(com.evrovan.reader.doggy.R.string.search_more_text));
            }
        }
        // Hides the history header when nothing is stored.
        updateHistoryTitle();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        historyRlv.setLayoutManager(layoutManager);
        // Row dividers use the same colour, thickness and insets as the grid, with the lines above
        // the first row and below the last row hidden.
        RecyclerView.ItemDecoration divider = new RecyclerViewItemDecoration.Builder(getContext())
                .color("#e8e8e8")
                .thickness(DeviceUtils2.dpFloatToPx(0.5f))
                .paddingStart(DeviceUtils2.dpToPx(15))
                .paddingEnd(DeviceUtils2.dpToPx(15))
                .firstLineVisible(false)
                .lastLineVisible(false)
                .create();
        historyRlv.addItemDecoration(divider);
        historyAdapter = new HistoryAdapter();
        historyRlv.setAdapter(historyAdapter);
    }

    private void updateHistoryTitle() {
        if (EmptyUtils.isListEmpty(historyWords)) {
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the word to the front, drops its older copy, keeps at most 10 entries and persists it
     * through SearchHistoryStore.addQuery. Empty words are ignored. historyAdapter must already
     * exist, so initData has to have run.
     */
    public void addHistoryWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        if (EmptyUtils.isListEmpty(historyWords)) {
            historyWords = new ArrayList<>();
            historyWords.add(word);
            SearchHistoryStore.addQuery(searchType, word);
            historyAdapter.notifyDataSetChanged();
        } else {
            // remove(Object) drops only the first equal entry. For example, [a, b, c] plus b gives
            // [b, a, c].
            if (historyWords.contains(word)) {
                historyWords.remove(word);
            }
            historyWords.add(0, word);
            // Eleven entries are cut to a view of the first ten.
            if (historyWords.size() > 10) {
                historyWords = historyWords.subList(0, 10);
            }
            SearchHistoryStore.addQuery(searchType, word);
            historyAdapter.notifyDataSetChanged();
        }
        updateHistoryTitle();
    }

    /**
     * Fills the hot word grid from the fragment's hotWords field.
     */
    class HotAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WordHolder hotHolder = (WordHolder) holder;
            bindHotItem(hotHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WordHolder holder = createHotItemHolder(parent, viewType);
            return holder;
        }

        @Override
        public int getItemCount() {
            return EmptyUtils.isListEmpty(hotWords) ? 0 : hotWords.size();
        }

        public WordHolder createHotItemHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(com.evrovan.reader.doggy.R.layout.search_history_item_layout, null);
            WordHolder hotItemHolde = new WordHolder(view);
            return hotItemHolde;
        }

        public void bindHotItem(WordHolder holder, int position) {
            holder.wordTv.setText(hotWords.get(position).getName());
            // The first two positions get the fire icon and the highlight colour. Other positions
            // are reset explicitly because recycled holders may still carry that styling.
            if (position == 0 || position == 1) {
                holder.wordTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), com.evrovan.reader.doggy.R.drawable.search_icon_hot_fire), null);
                holder.wordTv.setTextColor(ContextCompat.getColor(getActivity(), com.evrovan.reader.doggy.R.color.text_title_bar_finish));
            } else {
                holder.wordTv.setTextColor(ContextCompat.getColor(getActivity(), com.evrovan.reader.doggy.R.color.search_text_color));
                holder.wordTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Hot items reuse the history row layout, so its delete icon is hidden.
            holder.clearIv.setVisibility(View.GONE);
            // The listener captures the position at bind time and reads hotWords at click time.
            holder.itemView.setOnClickListener(v -> onHotItemClick(position, v));
        }

        /**
         * Records the tap, adds the word's name to history, then opens "/app/detail" with the
         * word's bkey.
         */
        final void onHotItemClick(int position, View v) {
            EventTracker.recordEvent("js_23_7_0");
            addHistoryWord(hotWords.get(position).getName());
            ARouter.getInstance()
                    .build("/app/detail")
                    .withString("bkey", hotWords.get(position).getBkey())
                    .navigation();
        }


    }

    /**
     * Holder for the trailing "more" row that expands the truncated history.
     */
    class LoadMoreHolder extends RecyclerView.ViewHolder {
        public TextView loadMoreTv;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreTv = (TextView) itemView.findViewById(com.evrovan.reader.doggy.R.id.ll_load_more_tv);
        }
    }

    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Type 2 is the trailing "more" entry, type 1 a normal history word
        @Override
        public int getItemViewType(int position) {
            // A row is type 2 only when it matches the "more" text and is the last item. A real
            // query with that text elsewhere stays a normal word row.
            String moreText = getActivity().getString(com.evrovan.reader.doggy.R.string.search_more_text);
            if (moreText.equals(historyWords.get(position))
                    && position == historyWords.size() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return EmptyUtils.isListEmpty(historyWords) ? 0 : historyWords.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.evrovan.reader.doggy.R.layout.search_history_item_layout, null);
                holder = new WordHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.evrovan.reader.doggy.R.layout.search_history_load_more_layout, null);
                // The row is inflated without a parent, so it gets explicit full-width,
                // wrap-height params here.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new LoadMoreHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 2) {
                ((LoadMoreHolder) holder).loadMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces the truncated list with the full stored history without
                        // truncating it again, so the "more" row disappears.
                        historyWords = SearchHistoryStore.getHistory(searchType);
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });
            } else {
                ((WordHolder) holder).wordTv.setText(historyWords.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.recordEvent("js_23_6_0");
                        ((SearchActivity) getActivity()).onSuggestionPicked(historyWords.get(position));
                    }
                });
                ((WordHolder) holder).clearIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the tapped query by value from both the list and the store.
                        // updateHistoryTitle then hides the header once the last entry is gone.
                        String query = historyWords.get(position);
                        historyWords.remove(query);
                        SearchHistoryStore.removeQuery(searchType, query);
                        HistoryAdapter.this.notifyDataSetChanged();
                        updateHistoryTitle();
                    }
                });
            }
        }
    }


    /**
     * Shared by both adapters. It holds the word text and the delete icon from
     * search_history_item_layout.
     */
    class WordHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView wordTv;
        public ImageView clearIv;

        public WordHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            wordTv = (TextView) itemView.findViewById(com.evrovan.reader.doggy.R.id.item_word_tv);
            clearIv = (ImageView) itemView.findViewById(com.evrovan.reader.doggy.R.id.item_delete_tv);
        }
    }
}
