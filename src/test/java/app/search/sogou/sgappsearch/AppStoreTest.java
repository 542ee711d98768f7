package app.search.sogou.sgappsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.application.TestSGSearchApplication;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.module.app.CategoryListActivity;
import app.search.sogou.sgappsearch.module.app.SubjectActivity;
import app.search.sogou.sgappsearch.module.app.SubjectDetailActivity;
import app.search.sogou.sgappsearch.module.base.view.LoadMoreObservableRecyclerView;
import app.search.sogou.sgappsearch.module.base.view.SuperRecyclerView;
import app.search.sogou.sgappsearch.module.category.ListAllAppActivity;
import app.search.sogou.sgappsearch.module.category.SGAppCategoryActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.game.OnlineGameActivity;
import app.search.sogou.sgappsearch.module.rank.RankActivity;
import app.search.sogou.sgappsearch.module.recommend.smart.SmartRecommendFragment;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;
import app.search.sogou.sgappsearch.welcome.ConfigRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app store screens against the stub server, one test a job (AS1, AS2, AS4, AS12-AS16). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSGSearchApplication.class)
public class AppStoreTest {

    /** Before the Application starts: it sets server.base, which the Umeng push jars' hosts follow. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    /** Runs the main looper until the condition holds (the answers come from the server's threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app names of a list, in list order: each row bound as the list binds it. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View name = holder.itemView.findViewById(R.id.name);
            if (name instanceof TextView) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    static int count(View list) {
        RecyclerView recycler = list instanceof SuperRecyclerView ? ((SuperRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    @Test
    public void as1_configRequestStoresTheServersValues() throws Exception {
        new ConfigRequest().connect();
        await(() -> "http://novel.appsearch.example/".equals(AppConfig.getInstance().getNovelUrl()));
        assertEquals("stub", AppSettings.getInstance().getStoredString());
        assertTrue(AppConfig.getInstance().getPromotionApp().contains("com.example.weather"));
    }

    @Test
    public void as2_homeTabShowsSectionsBannersAndAPagedList() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SmartRecommendFragment.newInstance(SmartRecommendFragment.AppFragmentType.APP)).commitNow();
        LoadMoreObservableRecyclerView list = (LoadMoreObservableRecyclerView) activity.findViewById(R.id.scroll);
        await(() -> count(list.getRecycler()) > 0);
        // page 1: the header, banner and tab rows, then 10 sections with a title row and their apps each
        int firstPage = count(list.getRecycler());
        assertEquals(3 + 10 + 22 + 9 * 4, firstPage);
        await(() -> {
            TextView banner = (TextView) activity.findViewById(R.id.lunbo_name);
            return banner != null && "音乐盒".equals(banner.getText().toString());
        });
        list.getRecycler().scrollToPosition(firstPage - 6);
        shadowOf(Looper.getMainLooper()).idle();
        NetworkInfo[] networks = activity.getSystemService(ConnectivityManager.class).getAllNetworkInfo();
        for (NetworkInfo network : networks) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        list.getRecycler().scrollBy(0, 5000); // a swipe to the end while offline offers a retry
        assertTrue(activity.findViewById(R.id.empty_reload).isShown());
        for (NetworkInfo network : networks) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        }
        activity.findViewById(R.id.empty_reload).performClick(); // the retry asks for page 2
        await(() -> count(list.getRecycler()) == firstPage + 2 * (1 + 4));

        // a first page that fails (the stub serves no home index) offers the retry view too
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SmartRecommendFragment.newInstance(SmartRecommendFragment.AppFragmentType.RECOMMEND)).commitNow();
        await(() -> home.getString(R.string.empty_nowifi).equals(((TextView) home.findViewById(R.id.empty_des)).getText().toString()));
        assertTrue(home.findViewById(R.id.empty_reload).isShown());
    }

    @Test
    public void as4_detailShowsInfoScreenshotsAndSimilarApps() throws Exception {
        Activity activity = start(DetailActivity.class, new Intent().putExtra("docid", "1002"));
        TextView name = (TextView) activity.findViewById(R.id.detail_app_name);
        await(() -> "相机大师".equals(name.getText().toString()));
        await(() -> count(activity.findViewById(R.id.shot_screen_recyclerView)) == 3
                && count(activity.findViewById(R.id.detail_guess_recyclerView)) > 0);
        RecyclerView similar = (RecyclerView) activity.findViewById(R.id.detail_guess_recyclerView);
        assertEquals(3, count(similar)); // the other apps of its category, three shown inline

        Activity missing = start(DetailActivity.class, new Intent());
        assertTrue(missing.isFinishing());
        assertTrue(ShadowToast.getLatestToast() != null);
    }

    @Test
    public void as12_categoryOpensItsAppList() throws Exception {
        SGAppCategoryActivity categories = start(SGAppCategoryActivity.class, new Intent().putExtra("pid", 34));
        SuperRecyclerView list = (SuperRecyclerView) categories.findViewById(R.id.category_list);
        await(() -> count(list) == 1 + 3);
        list.getRecyclerView().scrollToPosition(2);
        await(() -> categories.findViewById(R.id.item1) != null);
        ViewGroup row = (ViewGroup) list.getRecyclerView().findViewHolderForAdapterPosition(2).itemView;
        row.findViewById(R.id.name).performClick();
        Intent opened = shadowOf(categories).getNextStartedActivity();
        CategoryListActivity apps = start(CategoryListActivity.class, opened);
        SuperRecyclerView appList = (SuperRecyclerView) apps.findViewById(R.id.apps_recyclerview);
        await(() -> count(appList) > 0);
        assertTrue(names(appList.getRecyclerView()).contains("快记笔记"));
        int shown = count(appList);
        apps.onLoadMore(shown, 1, shown - 1); // what a swipe at the end asks: the only page was the last
        assertEquals(apps.getString(R.string.list_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, count(appList));
    }

    @Test
    public void as13_rankingListsAppsInOrder() throws Exception {
        RankActivity rank = start(RankActivity.class, new Intent().putExtra("rank_id", 1));
        SuperRecyclerView list = (SuperRecyclerView) rank.findViewById(R.id.rank_list);
        await(() -> count(list) > 0);
        assertEquals(java.util.Arrays.asList("星际战机", "赛车王", "消消乐园", "棋牌大厅"), names(list.getRecyclerView()));
    }

    @Test
    public void as14_seeAllPagesThroughASection() throws Exception {
        ListAllAppActivity all = start(ListAllAppActivity.class, new Intent().putExtra("ID", 11).putExtra("Title", "装机必备"));
        SuperRecyclerView list = (SuperRecyclerView) all.findViewById(R.id.app_list);
        await(() -> names(list.getRecyclerView()).size() == 20);
        list.getRecyclerView().scrollToPosition(count(list) - 5);
        shadowOf(Looper.getMainLooper()).idle();
        list.getRecyclerView().scrollBy(0, 5000); // a swipe to the end asks for page 2
        await(() -> names(list.getRecyclerView()).size() == 22);
    }

    @Test
    public void as15_subjectOpensItsDetail() throws Exception {
        SubjectActivity subjects = start(SubjectActivity.class, new Intent());
        SuperRecyclerView list = (SuperRecyclerView) subjects.findViewById(R.id.app_list);
        await(() -> count(list) > 0);
        Intent detail = new Intent().putExtra("SID", 2).putExtra("Title", "休闲时光");
        SubjectDetailActivity activity = start(SubjectDetailActivity.class, detail);
        SuperRecyclerView apps = (SuperRecyclerView) activity.findViewById(R.id.app_list);
        await(() -> count(apps) == 1 + 3);
    }

    @Test
    public void as16_gameListLoads() throws Exception {
        OnlineGameActivity games = start(OnlineGameActivity.class, new Intent().putExtra("gameType", "wangyou"));
        SuperRecyclerView list = (SuperRecyclerView) games.findViewById(R.id.app_list);
        await(() -> count(list) > 0);
        assertEquals(java.util.Arrays.asList("星际战机", "消消乐园", "棋牌大厅"), names(list.getRecyclerView()));
    }
}
