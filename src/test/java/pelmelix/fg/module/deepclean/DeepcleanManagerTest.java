package pelmelix.fg.module.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelmelix.common.PELMELIXContext;
import pelmelix.fg.creator.ManagerCreatorF;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the engine alone, without the app's start
public class DeepcleanManagerTest {
    private final List<String> events = new ArrayList<>();
    private CountDownLatch done = new CountDownLatch(1);

    /** AS18: a scan finds the files made as rubbish, by type; the clean deletes the selected ones. */
    @Test
    public void as18_scanFindsRubbishAndCleanDeletesSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        shadowOf(app.getPackageManager()).installPackage(reader);
        File root = Environment.getExternalStorageDirectory();
        File cache = file(root, "Android/data/com.example.reader/cache/pages.bin", 1000);
        File leftover = file(root, "Android/data/com.example.gone/files/a.dat", 500);
        File apk = file(root, "Download/old.apk", 300);
        File lost = file(root, "LOST.DIR/0001", 200);
        File kept = file(root, "Documents/notes.txt", 100);
        PELMELIXContext.init(app, null, null);

        // as RubbishActivity.initData uses it
        DeepcleanManager manager = ManagerCreatorF.getManager(DeepcleanManager.class);
        assertTrue(manager.init(listener()));
        assertTrue(manager.startScan(15));
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("[found 0 com.example.reader 1000, found 1 com.example.gone 500, found 2 null 300, "
                + "found 4 null 200, finished]", events.toString());
        assertEquals(2000, manager.getSelectedRubbishSize());

        for (RubbishEntity entity : manager.getmRubbishEntityManager().getRubbishes()) {
            if (entity.getRubbishType() == 2) {
                entity.setStatus(0);
            }
        }
        events.clear();
        done = new CountDownLatch(1);
        assertTrue(manager.startClean());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("[clean start, cleaned 1000 1, cleaned 1500 2, cleaned 1700 3, clean finish]", events.toString());
        assertFalse(cache.exists() || cache.getParentFile().exists() || leftover.exists() || lost.exists());
        assertTrue(apk.exists() && kept.exists());
        assertEquals(1, manager.getmRubbishEntityManager().getRubbishes().size());
    }

    private static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private ScanProcessListener listener() {
        return new ScanProcessListener() {
            @Override public void onScanStarted() { }
            @Override public void onScanProcessChange(int percent, String path) { }
            @Override public void onRubbishFound(RubbishEntity e) {
                events.add("found " + e.getRubbishType() + " " + e.getPackageName() + " " + e.getSize());
            }
            @Override public void onScanCanceled() { }
            @Override public void onScanFinished() { events.add("finished"); done.countDown(); }
            @Override public void onScanError(int code) { events.add("scan error " + code); done.countDown(); }
            @Override public void onCleanStart() { events.add("clean start"); }
            @Override public void onCleanProcessChange(long size, int count) { events.add("cleaned " + size + " " + count); }
            @Override public void onCleanCancel() { }
            @Override public void onCleanFinish() { events.add("clean finish"); done.countDown(); }
            @Override public void onCleanError(int code) { events.add("clean error " + code); }
        };
    }
}
