package pelmelix.ipc;

/**
 * What SystemInfoManager knows of an installed package.
 */
public class AppInfo {
    private final boolean systemApp;

    public AppInfo(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public boolean isSystemApp() {
        return systemApp;
    }
}
