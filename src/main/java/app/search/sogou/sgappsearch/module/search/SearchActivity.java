/*
 * Runs the search screen: an edit box above one container that holds three fragments (home,
 * suggestions and results), of which showFragment keeps one visible. Each typed change is routed
 * to the suggestion fragment, and emptying the box returns to home. Enter or the search icon runs
 * doSearch, which saves the word and opens the web result page in SearchResultActivity. Words
 * picked inside the fragments come back through onQuery, which also shows the native result
 * fragment. The suppressSearch flag is shared by onQuery, the text watcher and the click on the
 * box, and search history is kept in AppConfig as a Gson JSON set.
 */
package app.search.sogou.sgappsearch.module.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.base.listener.OnUrlListener;
import app.search.sogou.sgappsearch.module.search.fragment.SearchHomeFragment;
import app.search.sogou.sgappsearch.module.search.fragment.SearchResultFragment;
import app.search.sogou.sgappsearch.module.search.fragment.SearchSuggestionFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnUrlListener {

    /**
     * The three fragments stay in R.id.container for the activity's lifetime and are switched only
     * by show and hide, never replaced.
     */
    private Fragment defaultFragment;
    private SearchResultFragment resultFragment;
    private SearchSuggestionFragment suggestionFragment;
    private FragmentManager fragmentManager;
    ImageView backButton;
    ImageView clearButton;
    ImageView searchBtn;
    private EditText searchEdit;
    /**
     * Set by onQuery before it writes into the box, so the text change it causes does not bring up
     * suggestions; cleared when the box is clicked.
     */
    private boolean suppressSearch=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        fragmentManager = getSupportFragmentManager();

        // Views, then fragments, then the home fragment. showFragment uses all three fragment
        // fields, so it must come after initFragments; the text watcher also reads
        // suggestionFragment, but it only fires on later edits.
        initViews();
        initFragments();

        showFragment("default");

        EventLogger.logSearchStart(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.search_back);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        searchBtn = (ImageView) findViewById(R.id.search_ok);
        searchEdit = (EditText) findViewById(R.id.common_title_searchEdt);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text shows its suggestions; an emptied box shows the home fragment again. A word put in
                // the box by onQuery asks for none until the box is clicked again.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    showFragment("default");
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (!suppressSearch) {
                        suggestionFragment.onQuery(s.toString());
                        showFragment("suggestion");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Both key down and key up reach this listener, and acting only on ACTION_UP runs
                // one search per Enter press. Returning false leaves the key to the box's own
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    doSearch();
                }

                return false;
            }
        });
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * After the activity is recreated, the fragment manager restores the tagged fragments. Finding
     * "default" therefore means all three are looked up by tag instead of being added again, which
     * would stack duplicates in the container.
     */
    private void initFragments() {
        defaultFragment = fragmentManager.findFragmentByTag("default");
        if (defaultFragment != null) {
            resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag("result");
            suggestionFragment = (SearchSuggestionFragment) fragmentManager.findFragmentByTag("suggestion");
            return;
        }
        defaultFragment = new SearchHomeFragment();
        resultFragment = new SearchResultFragment();
        suggestionFragment = new SearchSuggestionFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, defaultFragment, "default");
        fragmentTransaction.add(R.id.container, resultFragment, "result");
        fragmentTransaction.add(R.id.container, suggestionFragment, "suggestion");
        // The commit is queued rather than run at once; the showFragment call in onCreate commits
        // after it, so it is applied afterwards.
        fragmentTransaction.commit();
    }

    private void clearSearch() {
        hideKeyboard();
        // Emptying the box also fires the text watcher, which hides the clear button.
        searchEdit.setText("");
        showFragment("default");
    }

    private void doSearch() {
        // An empty box only shows a toast. Otherwise the word is appended to the keyword parameter
        // of the result URL, saved to history and logged. Unlike onQuery, this does not switch to
        // the result fragment.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            ToastUtil2.showToast(this, R.string.error_search_keyword_null);
        } else {
            hideKeyboard();
            saveSearchHistory(searchEdit.getText().toString());

            openResultPage("https://wap.evrovan.com/web/searchList.jsp?noires=true&pid=YOUR_PARTNER_ID&w=1580&uID=YOUR_USER_ID&mid=YOUR_USER_ID&keyword="
                    + searchEdit.getText().toString());
            EventLogger.logSearchResultClick(this, searchEdit.getText().toString());
        }
    }

    /**
     * Builds one transaction that shows the named fragment and hides the other two; any other name
     * commits an empty transaction. commitAllowingStateLoss lets this run from the text watcher
     * even after state has been saved, where commit would throw.
     */
    private void showFragment(String fragmentName) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (fragmentName) {
            case "default":
                fragmentTransaction.show(defaultFragment);
                fragmentTransaction.hide(resultFragment);
                fragmentTransaction.hide(suggestionFragment);
                break;
            case "result":
                fragmentTransaction.show(resultFragment);
                fragmentTransaction.hide(defaultFragment);
                fragmentTransaction.hide(suggestionFragment);
                break;
            case "suggestion":
                fragmentTransaction.show(suggestionFragment);
                fragmentTransaction.hide(defaultFragment);
                fragmentTransaction.hide(resultFragment);
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                hideKeyboard();
                finish();
                break;
            case R.id.search_ok:
                doSearch();
                break;
            // Clicking the box turns suggestions back on after onQuery switched them off.
            case R.id.common_title_searchEdt:
                suppressSearch=false;
                break;
            // Falls through to default, which only breaks.
            case R.id.search_clear:
                clearSearch();
            default:
                break;
        }
    }

    /**
     * A word picked from the hot words, the history or the suggestions.
     */
    @Override
    public void onQuery(String url) {
        // An empty url is ignored. Otherwise it goes into the box (asking for no suggestions), the
        // native results below show it, it is saved as history, opened as a query and logged as a
        // "search" event.
        if (!searchEdit.getText().equals(url) && !TextUtils.isEmpty(url)) {
            // The flag must be set before setText, because setText runs the text watcher before it
            // returns.
            suppressSearch = true;
            searchEdit.setText(url);
            resultFragment.onQuery(url);
            showFragment("result");
            saveSearchHistory(url);
            openResultPage("https://wap.evrovan.com/web/searchList.jsp?noires=true&pid=YOUR_PARTNER_ID&w=1580&uID=YOUR_USER_ID&mid=YOUR_USER_ID&keyword="
                    + url);
            hideKeyboard();
            // Recorded as the analytics event named search, separately from the EventLogger call
            // that doSearch makes.
            MobclickAgent.onEvent(this, "search");
        }

    }

    /**
     * Reads the stored JSON string, parses it with Gson and rewrites it only when the word is new.
     * If nothing is stored, or parsing gives null, a new one-word set is saved. Saving "c" to a
     * stored ["a","b"] writes all three; saving "b" writes nothing. As a HashSet it keeps no order
     * of entry.
     */
    private void saveSearchHistory(String searchWord) {
        if (!TextUtils.isEmpty(searchWord)) {
            String jsonString = AppConfig.getInstance().getParamHistoryRecord();
            HashSet<String> historyList = null;
            if (!TextUtils.isEmpty(jsonString)) {
                historyList = new Gson().fromJson(jsonString, new TypeToken<HashSet<String>>() {
                }.getType());
            }
            if (historyList != null) {
                if (!historyList.contains(searchWord)) {
                    historyList.add(searchWord);
                    AppConfig.getInstance().setParamHistoryRecord(new Gson().toJson(historyList));
                }
            } else {
                historyList = new HashSet<>();
                historyList.add(searchWord);
                AppConfig.getInstance().setParamHistoryRecord(new Gson().toJson(historyList));
            }
        }
    }

    /**
     * Passes the full URL to SearchResultActivity.start2, which starts that activity with it.
     */
    private void openResultPage(String url) {
        SearchResultActivity.start2(this, url);
    }
}
