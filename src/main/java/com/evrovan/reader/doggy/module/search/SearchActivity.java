/*
 * Hosts the search screen: a text field drives a hot-words fragment, a suggestion list and a
 * result pager, all stacked as fragments in one container. Typing reaches onTextChanged, which
 * fetches suggestions through requestSuggestions. The reply is posted on RxBus as a
 * SuggestionEvent, and the subscriber set up in initView shows or hides SuggestionFragment. The
 * keyboard action, the search label and a picked suggestion all go through search, which shows or
 * refreshes SearchResultFragment. The paused flag, set in onPause and cleared in onResume, blocks
 * suggestion transactions, and handleBack peels back results, then suggestions, then finishes.
 */
package com.evrovan.reader.doggy.module.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.booklib.StatUtils;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.ArrayUtils;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.net.AptHostApi;
import com.evrovan.reader.doggy.net.model.SuggestionDataResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity{

    private FragmentManager fragmentManager;
    /**
     * Each show or hide helper overwrites this with a fresh beginTransaction before committing, so
     * it only ever holds the last transaction started.
     */
    private FragmentTransaction transaction;

    @BindView(R.id.info_list) TextView searchTv;
    @BindView(R.id.download_qq_tv) ImageView clearIv;
    @BindView(R.id.download_qq) EditText mSearchEditText;
    @BindView(R.id.cloudshelf_edit_download_layout) TextView mBack;
    @BindView(R.id.cloudshelf_edit_delete_layout) RelativeLayout searchbar;

    /**
     * Created on the first suggestion reply that has items and kept afterwards, so later replies
     * reuse the same fragment.
     */
    private SuggestionFragment suggestionFragment;

    /**
     * Launches the screen with a plain explicit intent and no extras, so every launch starts on
     * the hot-words fragment.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_search;
    }

    /**
     * Query currently shown in the result fragment, or null after hideSearchResult has hidden a
     * visible result; onSuggestionPicked compares against it to skip repeating the same search.
     */
    private CharSequence lastQuery;
    /**
     * Passed to HotFragment.newInstance and not changed anywhere in this class.
     */
    private String queryType= "book_query";
    private HotFragment hotFragment;
    /**
     * Created on the first search and afterwards only shown, hidden or given a new query, so one
     * result fragment serves the whole session.
     */
    private SearchResultFragment searchResultFragment;
    @Override
    protected void initView() {
        EventTracker.recordEvent("js_23_1_0");

        // The blank top view is removed on API levels below 19, and the null check also covers
        // layouts without it.
        View topBlankView = findViewById(com.evrovan.reader.doggy.R.id.transport_blank);
        if (Build.VERSION.SDK_INT < 19 && topBlankView != null) {
            topBlankView.setVisibility(View.GONE);
        }

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts the keyboard search action or IME_NULL. When a key event is attached,
                // only its down press counts, so one press and release triggers a single search.
                // Every action is reported as handled.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(mSearchEditText.getText().toString());
                    EventTracker.recordEvent("js_23_5_0");
                }
                return true;
            }
        });

        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty query, which hides
                // suggestions and results and hides this clear icon too.
                mSearchEditText.setText("");
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The activity has a private method with the same name, so the qualified call is
                // needed to reach it instead of recursing into the watcher.
                SearchActivity.this.onTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus matters; losing focus leaves the keyboard as it is.
                if (hasFocus){
                    showKeyboard(mSearchEditText);
                    EventTracker.recordEvent("js_23_3_0");
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                EventTracker.recordEvent("js_23_2_0");
            }
        });

        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchEditText.getText().toString());
            }
        });

        // The manager must be set before showHotFragment, which begins the first transaction on
        // it.
        fragmentManager = getSupportFragmentManager();
        showHotFragment();
        // Suggestion replies arrive here through RxBus rather than straight from
        // requestSuggestions, and are observed on the main thread. The subscription is handed to
        // addDisposable.
        addDisposable(RxBus.getInstance().toObservable(SuggestionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SuggestionEvent>() {
                    @Override
                    public void accept(SuggestionEvent event) throws Exception {
                        if (CollectionUtils.isCollectionEmpty(event.list) ){
                            dismissSuggestions();
                        }else{
                            showSuggestions(event.list);
                        }
                    }
                }));
    }

    /**
     * Adds HotFragment as the bottom layer of fragment_content and records it on the back stack.
     * The four animations are the enter, exit, pop-enter and pop-exit animations.
     */
    private void showHotFragment() {
        transaction = fragmentManager.beginTransaction();
        hotFragment = HotFragment.newInstance(queryType);
        transaction.setCustomAnimations(com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                com.evrovan.reader.doggy.R.anim.activity_out_to_left,
                com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                com.evrovan.reader.doggy.R.anim.activity_out_to_right);
        transaction.add(com.evrovan.reader.doggy.R.id.fragment_content, hotFragment, "hot");
        transaction.addToBackStack("tag");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Handles three states. With no result fragment yet, it creates one with the query as argument
     * and adds it. With a hidden one, it shows it again and loads the new query. With a visible
     * one, it only loads the new query. For example, searching "b" while results for "a" are
     * showing just calls updateQuery("b"), with no transaction or back-stack entry.
     */
    private void showSearchResult(String query) {
        if (searchResultFragment == null) {
            lastQuery=query;
            transaction = fragmentManager.beginTransaction();
            searchResultFragment = SearchResultFragment.newInstance(query);
            transaction.setCustomAnimations(com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                    com.evrovan.reader.doggy.R.anim.activity_out_to_left,
                    com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                    com.evrovan.reader.doggy.R.anim.activity_out_to_right);
            transaction.add(com.evrovan.reader.doggy.R.id.fragment_content, searchResultFragment , "result");
            transaction.addToBackStack("tag");
            transaction.commitAllowingStateLoss();
        }else if(searchResultFragment.isHidden() ){
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                    com.evrovan.reader.doggy.R.anim.activity_out_to_left,
                    com.evrovan.reader.doggy.R.anim.activity_in_from_right,
                    com.evrovan.reader.doggy.R.anim.activity_out_to_right);
            transaction.show(searchResultFragment);
            transaction.addToBackStack("tag");
            transaction.commitAllowingStateLoss();
            lastQuery=query;
            searchResultFragment.updateQuery(query);
        }else {
            lastQuery=query;
            searchResultFragment.updateQuery(query);
        }
        // The search bar turns white while results show; hideSearchResult restores the framed
        // background.
        searchbar.setBackgroundResource(com.evrovan.reader.doggy.R.color.white);
    }

    /**
     * Hides rather than removes, so the same fragment and its pages are reused by the next search.
     */
    private void hideSearchResult(){
        if (searchResultFragment !=null&& searchResultFragment.isVisible()){
            transaction = fragmentManager.beginTransaction();
            transaction.hide(searchResultFragment);
            transaction.commitAllowingStateLoss();
            lastQuery=null;
        }
        searchbar.setBackgroundResource(com.evrovan.reader.doggy.R.drawable.bottom_background_frame);
    }

    /**
     * Guards the one-time creation of suggestionFragment and stays true once set.
     */
    private boolean suggestionAdded = false;
    /**
     * Returns early while paused. Otherwise it hands the list to the fragment. The first time, it
     * adds the fragment under tag "suggestion", but only if it is not yet added and no fragment
     * holds that tag. Later calls just show it. Each call pushes a back-stack entry.
     * executePendingTransactions runs the commit at once, so isAdded and isVisible are current for
     * the next reply and for handleBack.
     */
    private synchronized void showSuggestions(List list) {
        if (paused)return;
        if(suggestionFragment==null && !suggestionAdded){
            suggestionFragment = SuggestionFragment.newInstance();
            suggestionAdded =true;
        }
        suggestionFragment.setSuggestions(list);
        transaction = fragmentManager.beginTransaction();
        if (!suggestionFragment.isAdded()&&getSupportFragmentManager().findFragmentByTag("suggestion")==null&&suggestionAdded){
            transaction.add(com.evrovan.reader.doggy.R.id.fragment_content, suggestionFragment , "suggestion");
        }else{
            transaction.show(suggestionFragment);
        }
        transaction.addToBackStack("tag");
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
    /**
     * Acts only when the fragment exists, is visible and the activity is not paused; unlike
     * showSuggestions, this hide is not added to the back stack.
     */
    private synchronized void dismissSuggestions(){
        if(suggestionFragment!=null && suggestionFragment.isVisible() && !paused){
            transaction = fragmentManager.beginTransaction();
            transaction.hide(suggestionFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * On API 10 and below a focused view loses focus before focus is requested again. The input
     * method is asked to show only when the configuration reports KEYBOARD_NOKEYS, that is, when
     * hasSoftKeyboard returns false.
     */
    private void showKeyboard(View view) {
        if (Build.VERSION.SDK_INT <= 10) {
            if (view.hasFocus())
                view.clearFocus();
        }
        view.requestFocus();
        if (!hasSoftKeyboard()) {
            InputMethodManager inputMgr = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(view, 0);
        }
    }

    /**
     * True when the configuration reports any keyboard type other than KEYBOARD_NOKEYS.
     */
    private boolean hasSoftKeyboard() {
        return this.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    private void hideKeyboard(View view) {
        InputMethodManager mInputMgr = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks the input method to hide the keyboard for the search field and returns its boolean
     * result; the touch handlers swallow a move only when this is true.
     */
    private boolean hideKeyboardIfVisible(){
       return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }


    /**
     * Empty or whitespace-only text resets the screen: suggestions and results are hidden and the
     * clear icon goes away. Text such as "   " is also replaced by "", and that nested setText
     * calls this method again with empty text, which skips the replace. Non-blank text requests
     * suggestions unless the change came from onSuggestionPicked.
     */
    private void onTextChanged(CharSequence query) {
        if( TextUtils.isEmpty(query.toString().trim()) ){
            showKeyboard(mSearchEditText);
            dismissSuggestions();
            hideSearchResult();
            clearIv.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(query)){
                mSearchEditText.setText("");
            }
        }else{
            if(!ignoreTextChange){
                requestSuggestions(query.toString());
            }
            clearIv.setVisibility(View.VISIBLE);
        }
        // The flag covers one text change only: it is reset after every call, so the next
        // keystroke requests suggestions again.
        ignoreTextChange =false;
    }

    /**
     * Blank field text is ignored. The result fragment receives the field's current text, while
     * the history word and stat report use the query argument. Callers pass either the field text
     * or, from onSuggestionPicked, the keyword just written into the field, so the two match.
     */
    private void search(String query) {
        if(TextUtils.isEmpty(mSearchEditText.getText().toString().trim()))return;
        hideKeyboard(mSearchEditText);
        showSearchResult(mSearchEditText.getText().toString());
        dismissSuggestions();

        // hotFragment is created in initView, before any of the listeners that call search are
        // attached.
        hotFragment.addHistoryWord(query);
        StatUtils.reportEvent("SearchQuery",query);
    }

    /**
     * Runs the request on an IO thread and handles the reply on the main thread, posting the
     * outcome on RxBus instead of touching the fragments directly. A reply whose non-empty query
     * no longer matches the field returns without posting, so it neither shows nor hides
     * suggestions.
     */
    protected void requestSuggestions(String query) {
        AptHostApi.getAptHostService().getSuggestionList(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(IModel iModel) {
                        handleResult((SuggestionDataResult) iModel);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // Failures are only logged; whatever suggestions are showing stay as they
                        // are.
                        Logger.e(error.getMessage());
                    }

                    public void handleResult(SuggestionDataResult result){
                        Logger.e(result.getSearchquery());
                        // Only show suggestions that still match the current input
                        if(result!=null && !TextUtils.isEmpty(result.getSearchquery()) &&
                                !mSearchEditText.getText().toString().equals(result.getSearchquery())){
                            return;
                        }
                        // For example, a reply for "ab" with no suggestions, arriving while the
                        // field still holds "ab", posts null. A reply for "ab" arriving after the
                        // user typed "abc" was already dropped by the check above.
                        if(result==null ||TextUtils.isEmpty(result.getSearchquery()) || ArrayUtils.isEmpty(result.getSuggestion()) ||
                                !mSearchEditText.getText().toString().equals(result.getSearchquery())){
                            // An empty reply posts a null list. The subscriber in initView
                            // hides the suggestions on it.
                            RxBus.getInstance().post(new SuggestionEvent(null));
                            return;
                        }
                        // Arrays.asList wraps the suggestion array as the list that the subscriber
                        // passes to SuggestionFragment.
                        RxBus.getInstance().post(new SuggestionEvent(Arrays.asList(result.getSuggestion())));
                    }
                });

    }

    // Set when the text is filled in from a picked suggestion, so no new suggestions are requested
    private boolean ignoreTextChange =false;
    /**
     * Called by SuggestionFragment when a row is tapped. Empty keywords and the keyword already
     * shown in the results are ignored. Setting ignoreTextChange before setText makes the
     * resulting onTextChanged skip a new request; the cursor is then moved to the end and the
     * search runs.
     */
    public void onSuggestionPicked(String keyword) {
        if(TextUtils.isEmpty(keyword)||keyword.equals(lastQuery))return;
        ignoreTextChange =true;
        mSearchEditText.setText(keyword);
        mSearchEditText.setSelection(keyword.length());
        search(keyword);
    }

    /**
     * Back steps down one layer per press. Visible results are hidden first, then visible
     * suggestions. Only when neither is showing does the activity finish.
     */
    private void handleBack() {
        hideKeyboard(mSearchEditText);
        if (searchResultFragment != null && searchResultFragment .isVisible()&& searchResultFragment.isAdded()){
            hideSearchResult();
        }else if (suggestionFragment != null && suggestionFragment.isAdded()&& suggestionFragment.isVisible()){
            dismissSuggestions();
        }else {
            finish();
        }
    }

    // Drops the saved fragment state so the fragments are not restored on recreation
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * True between onPause and onResume; showSuggestions and dismissSuggestions skip fragment
     * transactions while it is set.
     */
    private boolean paused = false;
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never pops the fragment back stack; handleBack
        // decides what closes.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A finger move while the keyboard is up only hides the keyboard. The event is then reported
     * as unhandled and not dispatched to child views. All other events dispatch normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(hideKeyboardIfVisible()){
                hideKeyboard(mSearchEditText);
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Applies the same keyboard rule to moves that reach the activity itself without being
        // handled by a view.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(hideKeyboardIfVisible()){
                hideKeyboard(mSearchEditText);
                return false;
            }
        }

        return super.onTouchEvent(event);
    }
}
