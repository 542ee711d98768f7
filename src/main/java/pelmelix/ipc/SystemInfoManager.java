package pelmelix.ipc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import pelmelix.common.creator.BaseManagerC;

/**
 * Looks installed packages up in the PackageManager.
 */
public class SystemInfoManager extends BaseManagerC {
    private PackageManager packageManager;

    @Override
    public void onCreate(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public int getSingletonType() {
        return 1;
    }

    /**
     * flags are the PackageManager flags of the lookup. Null when the package is not installed.
     */
    public AppInfo getAppInfo(String packageName, int flags) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, flags);
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
            return new AppInfo(system);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
