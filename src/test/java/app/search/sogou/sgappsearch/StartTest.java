package app.search.sogou.sgappsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import app.search.sogou.sgappsearch.module.clean.CleanMemoryActivity;
import app.search.sogou.sgappsearch.module.clean.ManagerActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;
import app.search.sogou.sgappsearch.module.main.MainActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.recommend.smart.SmartRecommendFragment;
import app.search.sogou.sgappsearch.module.search.SearchActivity;
import app.search.sogou.sgappsearch.push.PushReceiveService;
import app.search.sogou.sgappsearch.push.UmengPushReceiveService;
import app.search.sogou.sgappsearch.welcome.SplashActivity;

import com.evrovan.booklib.db.DaoManager;
import com.evrovan.reader.doggy.ui.activity.StoreBookDetailActivity;
import com.evrovan.reader.doggy.ui.fragment.ShelfFragment;
import com.evrovan.reader.doggy.ui.fragment.StoreWebViewFragment;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.udp.push.PushService;
import com.evrovan.udp.push.SGPushMessageService;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.PushBackend;
import stubserver.StubServer;

/** The app's start (ST1, ST2) and its push notifications (AS19), as the launcher and the push SDK start them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PushService> pushService;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    @Test
    public void st1_launcherLeadsToMainWithItsFourTabsFilled() throws Exception {
        List<Activity> screens = StartApp.follow();
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertTrue(screens.get(0).isFinishing());
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        Class<?>[] tabs = {HomeFragment.class, ShelfFragment.class, StoreWebViewFragment.class, SmartRecommendFragment.class};
        String[] shows = {"城市地铁新线路今日开通运营", "书架", "[page " + StubServer.shared().base() + "/s/app/android/store/boy", "音乐盒"};
        for (int tab = 0; tab < tabs.length; tab++) {
            Fragment fragment = StartApp.showTab(main, tab);
            assertEquals(tabs[tab], fragment.getClass());
            String shown = shows[tab];
            for (int i = 0; i < 300 && !StartApp.texts(fragment.getView()).toString().contains(shown); i++) {
                StartApp.idle(1);
            }
            assertTrue(StartApp.texts(fragment.getView()).toString(), StartApp.texts(fragment.getView()).toString().contains(shown));
        }
        // the title bar opens the manager, the downloads and search
        int[] buttons = {R.id.common_title_menu_icon, R.id.common_title_download_icon, R.id.common_title_search};
        List<Class<? extends Activity>> opens = Arrays.asList(ManagerActivity.class, DownloadManagerActivity.class, SearchActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertTrue(StartApp.started(opens.get(i)) != null);
        }
    }

    @Test
    public void st2_applicationStartLeavesEachPartReady() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(DaoManager.getInstance().getDaoSession() != null);
        // the push SDK the Application started binds the app; the app's PushReceiveService keeps the client id
        await(() -> !PushBackend.get().clientsOf("1001").isEmpty()
                && PushBackend.get().clientsOf("1001").get(0).equals(app.getSharedPreferences("clientId", 0).getString("clientId", null)));
    }

    @Test
    public void as19_pushMessageOfEachTypeBecomesANotificationWhoseTapOpensItsScreen() throws Exception {
        await(() -> !PushBackend.get().clientsOf("1001").isEmpty());
        String[] payloads = {"{\"id\":11,\"type\":1,\"title\":\"A\",\"desc\":\"d\",\"docid\":\"1002\",\"platform\":\"p\"}",
                "{\"id\":12,\"type\":100,\"title\":\"B\",\"desc\":\"d\"}",
                "{\"id\":13,\"type\":3,\"title\":\"C\",\"desc\":\"d\",\"url\":\"" + StubServer.shared().base() + "/feeds\"}",
                "{\"id\":14,\"type\":4,\"title\":\"D\",\"desc\":\"d\",\"bkey\":\"b1\"}"};
        List<Class<? extends Activity>> opens = Arrays.asList(DetailActivity.class, CleanMemoryActivity.class, FeedsActivity.class,
                StoreBookDetailActivity.class);
        int[] ids = {11, 9999, 13, 14};
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < payloads.length; i++) {
            PushBackend.get().send("1001", "0", payloads[i], "");
            int id = ids[i];
            await(() -> shadowOf(notifications).getNotification(id) != null);
            Notification notice = shadowOf(notifications).getNotification(id);
            notice.contentIntent.send();
            assertEquals(i == 0 ? "1002" : null, StartApp.started(opens.get(i)).getStringExtra("docid"));
        }
        // the Umeng path: its SDK hands the message body to the app's UmengPushReceiveService
        String umeng = "{\"msg_id\":\"u1\",\"display_type\":\"custom\",\"body\":{\"custom\":"
                + JSONObject.quote("{\"id\":15,\"type\":1,\"title\":\"E\",\"desc\":\"d\",\"docid\":\"1003\"}") + "}}";
        Robolectric.buildService(UmengPushReceiveService.class, new Intent().putExtra("body", umeng)).create().startCommand(0, 0);
        await(() -> shadowOf(notifications).getNotification(15) != null);
        shadowOf(notifications).getNotification(15).contentIntent.send();
        assertEquals("1003", StartApp.started(DetailActivity.class).getStringExtra("docid"));
    }

    /** Plays Android's part in the push SDK: starts the services with the intents the code started. */
    private void deliver() {
        StartApp.idleOnce();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(PushService.class.getName())) {
                pushService = pushService == null ? Robolectric.buildService(PushService.class).create() : pushService;
                pushService.withIntent(intent).startCommand(0, 0);
            } else if (name.equals(SGPushMessageService.class.getName())) {
                Robolectric.buildService(SGPushMessageService.class, intent).create().startCommand(0, 0);
            } else if (name.equals(PushReceiveService.class.getName())) {
                Robolectric.buildService(PushReceiveService.class, intent).create().startCommand(0, 0);
            }
        }
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            deliver();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }
}
