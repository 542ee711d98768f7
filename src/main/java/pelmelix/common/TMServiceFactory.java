package pelmelix.common;

import pelmelix.common.creator.ManagerCreatorC;
import pelmelix.ipc.SystemInfoManager;

public final class TMServiceFactory {
    private TMServiceFactory() {
    }

    public static SystemInfoManager getSystemInfoService() {
        return ManagerCreatorC.getManager(SystemInfoManager.class);
    }
}
