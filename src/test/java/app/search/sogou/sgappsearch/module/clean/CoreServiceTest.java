package app.search.sogou.sgappsearch.module.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, // the service alone, without the app's start
        shadows = CoreServiceTest.MemoryShadowActivityManager.class)
public class CoreServiceTest {

    /** Robolectric has no process memory; every process here holds 2 MB private dirty. */
    @Implements(ActivityManager.class)
    public static class MemoryShadowActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPrivateDirty = 2048;
            }
            return infos;
        }
    }

    /**
     * AS17, its boost half (the screens: CleanScreensTest): through the bound CoreService the boost
     * stops every running app but the launcher and this one, reporting each to the listener.
     */
    @Test
    public void as17_boostKillsBackgroundProcesses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setProcesses(Arrays.asList(process("com.example.music:player", 101),
                process("com.android.launcher3", 102), process("app.search.sogou.sgappsearch", 103)));
        CoreService service = ((CoreService.LocalBinder) Robolectric.setupService(CoreService.class)
                .onBind(new Intent(app, CoreService.class))).getService();
        final List<String> reports = new ArrayList<>();
        service.setListener(new CoreService.CleanListener() {
            @Override public void onCleanStart(Context context) { reports.add("start"); }
            @Override public void onCleanProgress(Context context, int current, int total, int bytes, String name) {
                reports.add(current + "/" + total + " " + name + " " + bytes);
            }
            @Override public void onCleanFinish(Context context, long freed) { reports.add("finish"); }
        });
        service.startClean();
        for (int i = 0; i < 100 && !reports.contains("finish"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[start, 1/3 com.example.music:player 2097152, finish]", reports.toString());
        assertTrue(activityManager.isPackageForceStopped("com.example.music"));
        assertEquals("com.example.music", activityManager.getBackgroundPackage());
        assertFalse(activityManager.isPackageForceStopped("com.android.launcher3"));
        assertFalse(activityManager.isPackageForceStopped("app.search.sogou.sgappsearch"));
    }

    private static RunningAppProcessInfo process(String name, int pid) {
        return new RunningAppProcessInfo(name, pid, new String[]{name.split(":")[0]});
    }
}
