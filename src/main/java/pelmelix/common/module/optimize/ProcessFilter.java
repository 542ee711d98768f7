package pelmelix.common.module.optimize;

import android.content.Context;

import pelmelix.common.TMServiceFactory;
import pelmelix.ipc.AppInfo;

/**
 * Picks the processes that ProcessOptimizer.killTasks ends, and how.
 */
final class ProcessFilter {
    private final String ownPackage;

    ProcessFilter(Context context) {
        ownPackage = context.getPackageName();
    }

    /**
     * Every running package but this app, system apps and packages sharing a system uid.
     */
    boolean isAppShouldKill(RunningProcessEntity entity) {
        String packageName = entity.mProcessEntity.mPackageName;
        if (packageName.equals(ownPackage)
                || (entity.mShareUserId != null && entity.mShareUserId.startsWith("android.uid."))) {
            return false;
        }
        AppInfo info = TMServiceFactory.getSystemInfoService().getAppInfo(packageName, 0);
        return info == null || !info.isSystemApp();
    }

    /**
     * Foreground, visible and perceptible processes (groups 0 to 2) outlive a background kill;
     * they are force-stopped as root.
     */
    boolean isAppShouldUseRootKill(RunningProcessEntity entity) {
        return entity.mProcessEntity.mPriorityGroup < 3;
    }

    /**
     * A process at oom_adj 0 or below is not ended by a background kill, so its memory does not
     * count as freed.
     */
    boolean isAppCanShow(int priority) {
        return priority > 0;
    }
}
