package app.search.sogou.sgappsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.search.sogou.sgappsearch.module.clean.CleanMemoryActivity;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.main.MainActivity;
import app.search.sogou.sgappsearch.module.main.ShareActivity;
import app.search.sogou.sgappsearch.module.settings.FeedbackActivity;
import app.search.sogou.sgappsearch.module.settings.SGAppSettingActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;
import app.search.sogou.sgappsearch.test.AnimationTest;
import app.search.sogou.sgappsearch.test.DownloadActivity;
import app.search.sogou.sgappsearch.test.FrescoDraweeViewTest;
import app.search.sogou.sgappsearch.test.RecyclerCardTest;
import app.search.sogou.sgappsearch.test.SGAppSearchTest;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.share.ShareUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShellBackend;
import stubserver.StubServer;

/** The shell's shortcuts, share, settings, feedback and harness screens (ST3, ST4, AS23, AS24, AS28). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    @Test
    public void st3_startRequestsTheThreeLauncherShortcuts() {
        List<String> targets = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                Intent shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                targets.add(sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + ">"
                        + app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
            }
        }
        assertEquals("[" + app.getString(R.string.app_name) + ">" + MainActivity.class.getName() + ", 一键加速>"
                + CleanMemoryActivity.class.getName() + ", 免费小说>" + MainActivity.class.getName() + "]", targets.toString());
    }

    @Test
    public void st4_newsShareReachesShareActivity() {
        Activity news = Robolectric.setupActivity(Activity.class);
        OneNewsInfo info = new OneNewsInfo();
        info.title = "航天员完成出舱任务顺利返回";
        info.url = "http://127.0.0.1/news/article/1";
        new ShareUtils(news).share(info, -1, 1);
        Intent share = shadowOf(news).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(ShareActivity.class, share).setup();
    }

    @Test
    public void as23_wifiOnlyAndPictureSettingsStay() {
        Activity settings = Robolectric.setupActivity(SGAppSettingActivity.class);
        boolean before = AppSettings.getInstance().isOtherSettingOn();
        settings.findViewById(R.id.settings_wifi_switcher).performClick();
        assertEquals(!before, AppSettings.getInstance().isOtherSettingOn());
        boolean pictures = AppSettings.getInstance().isThirdSettingOn();
        settings.findViewById(R.id.settings_pic_switcher).performClick();
        assertEquals(!pictures, AppSettings.getInstance().isThirdSettingOn());
        // a new settings screen shows the stored state, and its tap turns it back
        Robolectric.setupActivity(SGAppSettingActivity.class).findViewById(R.id.settings_wifi_switcher).performClick();
        assertEquals(before, AppSettings.getInstance().isOtherSettingOn());
    }

    @Test
    public void as24_feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        Activity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals(app.getString(R.string.module_feedback_msgnull), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_title)).setText("qq 10001");
        ((EditText) feedback.findViewById(R.id.feedback_msg)).setText("下载很快");
        feedback.findViewById(R.id.feedback_commit).performClick();
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            StartApp.idle(1);
        }
        assertEquals(app.getString(R.string.module_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals("[{linkInfo=qq 10001, content=下载很快}]", ShellBackend.get().feedbacks().toString());
    }

    @Test
    public void as28_eachHarnessScreenOpens() throws Exception {
        Robolectric.buildActivity(AnimationTest.class, new Intent().putExtra("docid", "1002")).setup();
        StartApp.idle(90);
        assertEquals("1002", StartApp.started(DetailActivity.class).getStringExtra("docid"));
        RecyclerView cards = Robolectric.setupActivity(RecyclerCardTest.class).findViewById(R.id.recycler_view);
        assertEquals(2, cards.getAdapter().getItemCount());
        Robolectric.setupActivity(FrescoDraweeViewTest.class);
        Robolectric.setupActivity(SGAppSearchTest.class);
        Robolectric.setupActivity(DownloadActivity.class);
    }
}
