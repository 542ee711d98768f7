package app.search.sogou.sgappsearch.download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.search.sogou.sgappsearch.common.utils.ApkDownloadUtils;
import app.search.sogou.sgappsearch.common.utils.PackageInstaller;
import app.search.sogou.sgappsearch.common.utils.RootShell;
import app.search.sogou.sgappsearch.model.UpgradeInfo;
import app.search.sogou.sgappsearch.module.settings.AutoInstallService;
import app.search.sogou.sgappsearch.module.settings.ShowWindowService;

import com.evrovan.commonlib.net.ServerBase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Installing a downloaded APK (AS7), the accessibility installer (AS8) and the self-update download (AS11). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the engine alone, without the app's start
public class InstallTest {
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        // a fixed card, as on a device (FileProvider keeps the roots it first saw)
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com.example.notes.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
    }

    @Test
    public void as7InstallHandsTheApkToTheInstallerThroughTheFileProvider() {
        assertEquals(1, PackageInstaller.installApk(app, apk.getPath()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://app.search.sogou.sgappsearch.fileProvider/external/Download/com.example.notes.apk",
                intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A silent install reads what pm prints; an answer longer than the pipe is read to its end. */
    @Test(timeout = 60000)
    public void as7ShellReadsAnAnswerLongerThanThePipe() {
        RootShell.CommandResult result = RootShell.execCommand("seq 1 100000", false, true);
        assertEquals(0, result.exitCode);
        assertTrue(result.output.endsWith("99999100000"));
    }

    private static AccessibilityNodeInfo window(String... buttons) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : buttons) {
            AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
            button.setText(text);
            button.setEnabled(true);
            shadowOf(root).addChild(button);
        }
        return root;
    }

    private static boolean clicked(AccessibilityNodeInfo root, int child) {
        return shadowOf(root.getChild(child)).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Test
    public void as8AccessibilityServiceClicksThroughTheInstaller() {
        // the guide over the accessibility settings, until a tap
        ShowWindowService guide = Robolectric.buildService(ShowWindowService.class).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        windows.getViews().get(0).performClick();
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(guide).isStoppedBySelf());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "app.search.sogou.sgappsearch/app.search.sogou.sgappsearch.module.settings.AutoInstallService");
        PackageInstaller.installApk(app, apk.getPath());
        assertEquals("content://app.search.sogou.sgappsearch.fileProvider/external/Download/com.example.notes.apk",
                shadowOf(app).getNextStartedActivity().getDataString());

        AutoInstallService service = Robolectric.setupService(AutoInstallService.class);
        AccessibilityNodeInfo confirm = window("取消", "安装");
        shadowOf(service).setRootInActiveWindow(confirm);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Arrays.asList(false, true), Arrays.asList(clicked(confirm, 0), clicked(confirm, 1)));

        AccessibilityNodeInfo done = window("打开", "完成");
        shadowOf(service).setRootInActiveWindow(done);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Arrays.asList(false, true), Arrays.asList(clicked(done, 0), clicked(done, 1)));

        AccessibilityNodeInfo other = window("安装"); // an install the app did not start
        shadowOf(service).setRootInActiveWindow(other);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.emptyList(), shadowOf(other.getChild(0)).getPerformedActions());
    }

    @Test
    public void as11SelfUpdateDownloadsTheNewerApk() throws Exception {
        // as UpdateUtils.checkUpdate reads the update file
        UpgradeInfo info = new Gson().fromJson(new InputStreamReader(new URL(ServerBase.rebase(
                "http://dl.cdn.appsearch.example/AppSearch/update/update.json")).openStream(), "UTF-8"), UpgradeInfo.class);
        assertTrue(info.versioncode > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);

        File file = new File(Environment.getExternalStorageDirectory(), "SGAppSearch/sgappsearch.apk");
        file.delete();
        new ApkDownloadUtils(app).startDownload(info.apk_url);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 300 && !(file.length() > 128 * 1024 && shadowOf(notifications).size() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(file.length() > 128 * 1024);
        assertEquals(0, shadowOf(notifications).size()); // done: the progress notification gives way to the install
        // the stub's APK carries no signature, so the same-signature check refuses it
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
