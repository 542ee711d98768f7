package com.evrovan.reader.doggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.module.search.SearchActivity;
import com.evrovan.reader.doggy.module.search.SearchHistoryStore;
import com.evrovan.reader.doggy.ui.activity.CategoryActivity;
import com.evrovan.reader.doggy.ui.dialog.CheckInPopup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The reader's user jobs whose screens reach the store's web bridge and book detail (search, check-in): they compile
 * with the book detail chain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class)
public class ReaderUserScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    /** RD13: the search page shows the server's hot words; a typed word suggests a book, picking it searches it, and its history word searches it again. */
    @Test
    public void hotWordsAndASearch() throws Exception {
        Activity search = Robolectric.setupActivity(SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.hot_rlv);
        ReaderUserJobsTest.await(() -> {
            ReaderUserJobsTest.layout(hot);
            return hot.getChildCount() == 3;
        });
        TextView first = hot.getChildAt(0).findViewById(R.id.item_word_tv);
        assertEquals("山路行记", first.getText().toString());

        ((EditText) search.findViewById(R.id.rl_search_et)).setText("茶馆");
        ReaderUserJobsTest.await(() -> {
            ListView list = search.findViewById(R.id.suggestion_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView suggestions = search.findViewById(R.id.suggestion_list);
        ReaderUserJobsTest.layout(suggestions);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertTrue(SearchHistoryStore.getHistory("book_query").contains("茶馆旧事"));

        FragmentManager fragments = ((FragmentActivity) search).getSupportFragmentManager();
        ReaderUserJobsTest.await(() -> fragments.findFragmentByTag("result") != null && fragments.findFragmentByTag("result").isVisible());
        Fragment results = fragments.findFragmentByTag("result");
        search.onBackPressed();
        ReaderUserJobsTest.await(results::isHidden);
        RecyclerView history = search.findViewById(R.id.history_rlv);
        ReaderUserJobsTest.await(() -> {
            ReaderUserJobsTest.layout(history);
            return history.getChildCount() > 0;
        });
        assertEquals("茶馆旧事", ((TextView) history.getChildAt(0).findViewById(R.id.item_word_tv)).getText().toString());
        history.getChildAt(0).performClick();
        ReaderUserJobsTest.await(results::isVisible);
    }

    /** RD25: the check-in popup's button opens the check-in page. */
    @Test
    public void checkInOpensItsPage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CheckInPopup popup = new CheckInPopup(activity);
        popup.showPopupWindow();
        popup.findViewById(R.id.check_in_bt).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.DAILY_INDEX_URL, page.getStringExtra("url"));
    }
}
