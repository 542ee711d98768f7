package app.search.sogou.sgappsearch.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.application.TestSGSearchApplication;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.DownloadService;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.model.PopupRecommendApps;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.highspead.HighSpeadActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.manager.ignored.IgnoredActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download jobs through the app as it joins itself (AS5 from a detail page and the engine's observers, AS6, AS7, AS9, AS10, AS21, AS22).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSGSearchApplication.class)
public class DownloadJobsTest {
    private Application app;

    /** Before the Application starts: it sets server.base, which the Umeng push jars' hosts follow. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fixed card, as on a device (FileProvider keeps the roots it first saw), without earlier runs' downloads
        File card = new File("target/sdcard").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] downloads = new File(card, Environment.DIRECTORY_DOWNLOADS).listFiles();
        for (int i = 0; downloads != null && i < downloads.length; i++) {
            downloads[i].delete();
        }
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.example.weather";
        weather.versionCode = 1; // the catalogue has 100
        weather.applicationInfo = new android.content.pm.ApplicationInfo();
        weather.applicationInfo.packageName = weather.packageName;
        shadowOf(app.getPackageManager()).installPackage(weather);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the engine that the provider asked for. */
    private void startEngine() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static DownloadItem item(String packageName) {
        return DownloadObserver.items.get(packageName);
    }

    @Test
    public void as5EngineReportsProgressToTheObserversAndTheList() throws Exception {
        final int[] changes = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("INTENT_ACTION_DOWNLOAD_ITEM_CHANGE"));
        final List<Integer> statuses = new ArrayList<Integer>();
        DownloadObserver.getInstance(app).addListener(new DownloadObserver.Listener() {
            public void onItemChanged(DownloadItem item) {
                statuses.add(item.mStatus);
            }

            public void onDownloadRemoved(String descriptionId) {
            }

            public void onItemDeleted(DownloadItem item) {
            }
        });
        DownloadManager manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(
                Uri.parse("http://downloads.example/apk/com.example.notes.apk"));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription("com.example.notes");
        request.setTitle("快记笔记;http://img.appsearch.example/logo/1001.png;1001");
        manager.enqueue(request);
        startEngine();
        await(() -> item("com.example.notes") != null && item("com.example.notes").mStatus == DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(statuses.contains(DownloadManager.STATUS_RUNNING) && changes[0] >= 3);

        // deleted in the manager, the finished download stays gone when the manager opens again
        final Activity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.downloaded_more_selector) != null);
        screen.findViewById(R.id.downloaded_more_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity again = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.view_empty).isShown());
    }

    @Test
    public void as5DetailDownloadAsksOnAMobileNetworkAndEndsWithInstall() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "MOBILE"); // as a device names it
        NetworkStatus.getInstance().refreshNetworkState(app);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("docid", "1003")).setup().get();
        final TextView action = (TextView) detail.findViewById(R.id.detail_download_btn).findViewById(R.id.download_text);
        await(() -> app.getString(R.string.download).equals(action.getText().toString()));
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        startEngine();
        await(() -> app.getString(R.string.notification_download_complete).equals(action.getText().toString()));
        action.performClick(); // AS7: the install tap hands the APK to the installer
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void as21DeepLinkStartsADownloadAndOpensTheManager() throws Exception {
        String link = "sgappsearch://highspead?downurl="
                + URLEncoder.encode("http://downloads.example/apk/com.example.camera.apk", "UTF-8")
                + "&docid=1002&id=com.example.camera&icon=" + URLEncoder.encode("http://img.appsearch.example/logo/1002.png", "GBK")
                + "&appname=" + URLEncoder.encode("相机大师", "UTF-8") + "&";
        Activity activity = Robolectric.buildActivity(HighSpeadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent manager = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), manager.getComponent().getClassName());
        startEngine();
        await(() -> item("com.example.camera") != null);
        assertEquals("相机大师;http://img.appsearch.example/logo/1002.png;1002", item("com.example.camera").mTitle);

        // AS6: the manager it opens, once the config has loaded, downloads the promoted app (not installed) in row 0
        shadowOf(app.getPackageManager()).removePackage("com.example.weather");
        await(() -> !AppConfig.getInstance().getPromotionApp().isEmpty());
        Robolectric.buildActivity(DownloadManagerActivity.class, manager).setup();
        await(() -> item("com.example.weather") != null && item("com.example.weather").mStatus == DownloadManager.STATUS_SUCCESSFUL);
        DownloadObserver.items.remove("com.example.weather"); // the next tests have it installed, without a download
    }

    @Test
    public void as22FirstRunDownloadsTheBundledApp() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        await(() -> {
            startEngine();
            return item("com.example.notes") != null; // asset docid 1001
        });
        assertTrue(item("com.example.notes").mTitle.endsWith(";1001"));
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the popup recommendations: the apps of ranking 7, stored with their model in AppConfig's preferences
        SharedPreferences prefs = ReflectionHelpers.getField(AppConfig.getInstance(), "prefs");
        await(() -> !prefs.getString("recommend_apps", "").isEmpty());
        PopupRecommendApps popup = new Gson().fromJson(prefs.getString("recommend_apps", ""), PopupRecommendApps.class);
        List<String> docids = new ArrayList<String>();
        for (AppInfo info : popup.rank.data) {
            docids.add(info.docid);
        }
        assertEquals(7, popup.type);
        assertEquals(Arrays.asList("1002", "1003", "1004", "1005", "1010"), docids);
    }

    @Test
    public void as6ManagerTabsListDownloadsUpdatesAndInstalledApps() throws Exception {
        LocalAppCenter.getInstance().init(app);
        UpdateAppCenter.getInstance().refreshUpdateInfos(app);
        await(() -> UpdateAppCenter.getInstance().getUpdateApps() != null);
        final DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        activity.findViewById(R.id.tab_update).performClick();
        await(() -> texts(activity.getWindow().getDecorView()).contains("天气通"));
        activity.findViewById(R.id.tab_local).performClick();
        await(() -> texts(activity.getWindow().getDecorView()).contains(app.getString(R.string.uninstall)));
    }

    @Test
    public void as9UpdatesAreListedAndAnIgnoredOneMovesToIgnoredActivity() throws Exception {
        LocalAppCenter.getInstance().init(app);
        UpdateAppCenter.getInstance().refreshUpdateInfos(app);
        await(() -> UpdateAppCenter.getInstance().getUpdateApps() != null);
        assertEquals("com.example.weather", UpdateAppCenter.getInstance().getUpdateApps().get(0).packagename);
        final DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent().putExtra("category", 1)).setup().get();
        await(() -> activity.findViewById(R.id.update_more_selector) != null);
        View row = (View) activity.findViewById(R.id.update_more_selector).getParent();
        assertEquals("更新", ((TextView) row.findViewById(R.id.click)).getText().toString());
        activity.findViewById(R.id.update_more_selector).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ignore_update11).performClick();
        assertEquals("com.example.weather", UpdateAppCenter.getInstance().getIgnoredApps().get(0).packagename);
        Activity ignored = Robolectric.buildActivity(IgnoredActivity.class).setup().get();
        await(() -> texts(ignored.getWindow().getDecorView()).contains("天气通"));
    }

    @Test
    public void as10UninstallSendsTheDeleteIntent() throws Exception {
        LocalAppCenter.getInstance().init(app);
        final DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                new Intent().putExtra("category", 2)).setup().get();
        await(() -> activity.findViewById(R.id.click) != null);
        activity.findViewById(R.id.click).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.weather", delete.getDataString());
    }
}
