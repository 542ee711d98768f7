package pelmelix.common.module.optimize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.creator.ManagerCreatorC;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK alone, without the app's start
public class ProcessOptimizerTest {

    /**
     * AS26: the optimizer lists the running packages and kills every one but this app and system
     * apps; foreground ones (unreadable oom_adj) go first, as root kills.
     */
    @Test
    public void as26_listsProcessesAndPicksWhatToKill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.music", 0);
        install(app, "com.example.game", 0);
        install(app, "com.example.dialer", ApplicationInfo.FLAG_SYSTEM);
        // a real process of this machine in the background: oom_adj 15, the empty group
        Process background = new ProcessBuilder("sh", "-c", "echo 1000 > /proc/self/oom_score_adj; echo $$; exec sleep 30").start();
        try {
            int backgroundPid = Integer.parseInt(new BufferedReader(new InputStreamReader(background.getInputStream())).readLine().trim());
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                    process("com.example.music", backgroundPid), process("com.example.game", 999999),
                    process("com.example.dialer", 999998), process(app.getPackageName(), android.os.Process.myPid())));
            PELMELIXContext.init(app, null, null);
            ProcessOptimizer optimizer = ManagerCreatorC.getManager(ProcessOptimizer.class);

            List<RunningProcessEntity> running = optimizer.getRunningProcessList(true, false);
            assertEquals(4, running.size());
            assertEquals(5, running.get(0).mProcessEntity.mPriorityGroup);
            assertEquals(0, running.get(1).mProcessEntity.mPriorityGroup);

            final List<String> commands = new ArrayList<>();
            optimizer.killTasks(Arrays.asList("all"), false, new OptimizeManager.RunRootCmd() {
                @Override
                public void OnRunRootCmd(String command) {
                    commands.add(command);
                }
            });
            assertEquals(Arrays.asList("service call activity 79 s16 com.example.game",
                    "service call activity 79 s16 com.example.music"), commands);
        } finally {
            background.destroy();
        }
    }

    private static void install(Application app, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static RunningAppProcessInfo process(String packageName, int pid) {
        return new RunningAppProcessInfo(packageName, pid, new String[]{packageName});
    }
}
