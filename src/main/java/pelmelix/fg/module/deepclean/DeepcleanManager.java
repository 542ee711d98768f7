package pelmelix.fg.module.deepclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pelmelix.common.creator.BaseManagerC;

/**
 * Scans the shared storage for rubbish and deletes the selected rubbish, each on a worker thread,
 * reporting to the ScanProcessListener given to init. startScan takes a mask of what to look for:
 * 1 the cache folders of installed apps (Android/data/PKG/cache), 2 the folders that uninstalled
 * apps left in Android/data and Android/obb, 4 installation packages (.apk files), 8 system
 * rubbish (LOST.DIR and DCIM/.thumbnails).
 */
public class DeepcleanManager extends BaseManagerC {
    public static final int ERROR_NO_STORAGE = 1;
    public static final int ERROR_DELETE = 2;
    private static final int APK_SEARCH_DEPTH = 5;

    private Context context;
    private ScanProcessListener listener;
    private final RubbishEntityManager rubbishEntityManager = new RubbishEntityManager();
    private boolean busy;

    @Override
    public void onCreate(Context context) {
        this.context = context;
    }

    /**
     * Each screen gets its own manager, with its own listener and results.
     */
    @Override
    public int getSingletonType() {
        return 0;
    }

    public boolean init(ScanProcessListener listener) {
        this.listener = listener;
        return context != null && listener != null;
    }

    public RubbishEntityManager getmRubbishEntityManager() {
        return rubbishEntityManager;
    }

    public long getSelectedRubbishSize() {
        long size = 0;
        for (RubbishEntity entity : rubbishEntityManager.getRubbishes()) {
            if (entity.getStatus() == 1) {
                size += entity.getSize();
            }
        }
        return size;
    }

    /**
     * False when init had no listener or a scan or clean is running.
     */
    public boolean startScan(final int mask) {
        if (!begin()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error;
                try {
                    error = scan(mask);
                } finally {
                    end();
                }
                // reported once the manager is free, so the listener can start the clean
                if (error == 0) {
                    listener.onScanFinished();
                } else {
                    listener.onScanError(error);
                }
            }
        }, "deepclean-scan").start();
        return true;
    }

    /**
     * Deletes the selected rubbish of the last scan. False when init had no listener or a scan or
     * clean is running.
     */
    public boolean startClean() {
        if (!begin()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    clean();
                } finally {
                    end();
                }
                listener.onCleanFinish();
            }
        }, "deepclean-clean").start();
        return true;
    }

    private synchronized boolean begin() {
        if (listener == null || context == null || busy) {
            return false;
        }
        busy = true;
        return true;
    }

    private synchronized void end() {
        busy = false;
    }

    /**
     * 0 when the scan went through, else the error code.
     */
    private int scan(int mask) {
        listener.onScanStarted();
        rubbishEntityManager.clear();
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.isDirectory()) {
            return ERROR_NO_STORAGE;
        }
        PackageManager packageManager = context.getPackageManager();
        Map<String, String> installed = new HashMap<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            installed.put(info.packageName, label(packageManager, info.applicationInfo));
        }
        if ((mask & 1) != 0) {
            listener.onScanProcessChange(0, "Android/data");
            for (Map.Entry<String, String> app : installed.entrySet()) {
                File cache = new File(root, "Android/data/" + app.getKey() + "/cache");
                found(0, app.getKey(), app.getValue(), app.getValue() + "缓存", cache);
            }
        }
        if ((mask & 2) != 0) {
            listener.onScanProcessChange(25, "Android");
            for (String folder : new String[]{"Android/data", "Android/obb"}) {
                File[] children = new File(root, folder).listFiles();
                for (File child : children == null ? new File[0] : children) {
                    if (child.isDirectory() && !installed.containsKey(child.getName())) {
                        found(1, child.getName(), null, child.getName() + "残留文件", child);
                    }
                }
            }
        }
        if ((mask & 4) != 0) {
            listener.onScanProcessChange(50, root.getPath());
            findApks(packageManager, root, APK_SEARCH_DEPTH);
        }
        if ((mask & 8) != 0) {
            listener.onScanProcessChange(75, root.getPath());
            found(4, null, null, "丢失的文件碎片", new File(root, "LOST.DIR"));
            found(4, null, null, "图片缩略图", new File(root, "DCIM/.thumbnails"));
        }
        listener.onScanProcessChange(100, root.getPath());
        return 0;
    }

    private void findApks(PackageManager packageManager, File folder, int depth) {
        File[] children = folder.listFiles();
        if (children == null || depth < 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().equals("Android")) {
                    findApks(packageManager, child, depth - 1);
                }
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo info = packageManager.getPackageArchiveInfo(child.getPath(), 0);
                String packageName = info != null ? info.packageName : null;
                String appName = info != null ? label(packageManager, info.applicationInfo) : null;
                found(2, packageName, appName, child.getName(), child);
            }
        }
    }

    private void found(int type, String packageName, String appName, String description, File file) {
        long size = sizeOf(file);
        if (size > 0) {
            RubbishEntity entity = new RubbishEntity(type, packageName, appName, description, file, size);
            rubbishEntityManager.add(entity);
            listener.onRubbishFound(entity);
        }
    }

    private void clean() {
        listener.onCleanStart();
        long cleanedSize = 0;
        int cleanedCount = 0;
        for (RubbishEntity entity : rubbishEntityManager.getRubbishes()) {
            if (entity.getStatus() != 1) {
                continue;
            }
            if (delete(entity.file)) {
                rubbishEntityManager.remove(entity);
                cleanedSize += entity.getSize();
                cleanedCount++;
                listener.onCleanProcessChange(cleanedSize, cleanedCount);
            } else {
                listener.onCleanError(ERROR_DELETE);
            }
        }
    }

    private static String label(PackageManager packageManager, ApplicationInfo info) {
        return info == null ? null : String.valueOf(info.loadLabel(packageManager));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        boolean deleted = true;
        for (File child : children == null ? new File[0] : children) {
            deleted &= delete(child);
        }
        return (file.delete() || !file.exists()) && deleted;
    }
}
