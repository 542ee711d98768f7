package pelmelix.ipc;

import pelmelix.common.utils.ScriptHelper;

/**
 * Root operations, handed out by ScriptHelper.provider() once root was granted.
 */
public class ScriptProvider {

    /**
     * Force-stops the package in the root shell; false when the command failed.
     */
    public boolean killPackage(String packageName) {
        return ScriptHelper.acquireRootAndRunScript(10000, null, "am force-stop " + packageName) == 0;
    }
}
