package app.search.sogou.sgappsearch.search;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import app.search.sogou.sgappsearch.application.TestSGSearchApplication;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.module.base.view.FlowLayout;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;
import app.search.sogou.sgappsearch.module.search.SearchResultActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (AS3) and the web feed pages with their app links (AS20), against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSGSearchApplication.class)
public class SearchTest {

    /** Before the Application starts: it sets server.base, which the Umeng push jars' hosts follow. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of a list's rows (the view of the id in each), each row bound as the list binds it. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static RecyclerView list(SearchActivity activity, String fragment) {
        return ((SuperRecyclerView) activity.getSupportFragmentManager().findFragmentByTag(fragment).getView()
                .findViewById(R.id.list)).getRecyclerView();
    }

    @Test
    public void as3_hotWordsHistorySuggestionsResultsAndTheEmptyQuery() throws Exception {
        AppConfig.getInstance().setParamHistoryRecord("[\"计算器\"]");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        FlowLayout hotWords = (FlowLayout) activity.findViewById(R.id.test_hot_view);
        await(() -> hotWords.getChildCount() == 10);
        assertEquals("天气通", ((TextView) hotWords.getChildAt(0)).getText().toString()); // the most downloaded
        assertEquals(Arrays.asList("计算器"), texts((RecyclerView) activity.findViewById(R.id.hot_words_recyclerview1), R.id.info_text));

        activity.findViewById(R.id.search_ok).performClick();
        assertEquals(activity.getString(R.string.error_search_keyword_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        EditText box = (EditText) activity.findViewById(R.id.common_title_searchEdt);
        box.setText("快");
        RecyclerView suggestions = list(activity, "suggestion");
        await(() -> suggestions.getAdapter() != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("suggestion").isVisible());
        assertEquals(Arrays.asList("快记笔记"), texts(suggestions, R.id.suggestion_txt));

        RecyclerView.ViewHolder row = suggestions.getAdapter().createViewHolder(suggestions, 0);
        suggestions.getAdapter().bindViewHolder(row, 0);
        shadowOf(activity).setCurrentFocus(box); // the box has the focus, as on a device, for the keyboard to hide from
        row.itemView.findViewById(R.id.suggestion_txt).performClick();
        RecyclerView results = list(activity, "result");
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("result").isVisible());
        assertEquals(Arrays.asList("快记笔记"), texts(results, R.id.name));
        assertEquals("快记笔记", box.getText().toString());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("feeds.url").endsWith("keyword=快记笔记"));
    }

    /** AS3: with no history yet, the first word searched shows in the history when the user comes back from its results. */
    @Test
    public void as3_theFirstSearchShowsInTheHistoryOnReturn() throws Exception {
        AppConfig.getInstance().setParamHistoryRecord("");
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        View history = search.get().findViewById(R.id.history_record_layout);
        assertEquals(View.GONE, history.getVisibility());
        EditText box = (EditText) search.get().findViewById(R.id.common_title_searchEdt);
        box.setText("计算器");
        shadowOf(search.get()).setCurrentFocus(box);
        search.get().findViewById(R.id.search_ok).performClick();
        search.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(Arrays.asList("计算器"), texts((RecyclerView) search.get().findViewById(R.id.hot_words_recyclerview1), R.id.info_text));
    }

    static WebView webView(FeedsActivity activity) {
        return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.feeds_container)).getChildAt(0)).getChildAt(0);
    }

    /** The page opens a link: a custom scheme that no installed app takes comes back to the page's own routing. */
    static boolean open(WebView web, String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        try {
            WebViewClient client = shadowOf(web).getWebViewClient();
            return client.shouldOverrideUrlLoading(web, url);
        } finally {
            shadowOf(app).checkActivities(false);
        }
    }

    static void awaitStarted(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        await(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
        });
    }

    @Test
    public void as20_aFeedPageOpensAndItsAppLinksDownloadOrOpenAsRouted() throws Exception {
        String feed = "http://wap.evrovan.com/feeds/today.html";
        ActivityController<FeedsActivity> feeds = Robolectric.buildActivity(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("feeds.url", feed)).setup();
        assertEquals(feed, shadowOf(webView(feeds.get())).getLastLoadedUrl());
        WebView web = webView(feeds.recreate().get()); // turned: the restored page loads the feed again
        assertEquals(feed, shadowOf(web).getLastLoadedUrl());
        assertFalse(open(web, "http://wap.evrovan.com/feeds/next.html")); // the page itself loads it
        assertTrue(open(web, "sogounovel://open")); // the reader app, by its fixed docid: detail, then its download
        awaitStarted(DownloadManagerActivity.class);

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("feeds.url", feed)).setup().get();
        web = webView(results);
        assertFalse(open(web, "https://m.evrovan.com/list?page=2"));
        assertTrue(open(web, "http://wap.evrovan.com/app/redir.jsp?appdown=1&source_id=3&docid=1002"));
        awaitStarted(DownloadManagerActivity.class);
        assertTrue(open(web, "http://news.example/a.html"));
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("http://news.example/a.html", other.getStringExtra("feeds.url"));
    }
}
