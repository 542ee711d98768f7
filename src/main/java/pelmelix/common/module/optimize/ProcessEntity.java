package pelmelix.common.module.optimize;

/**
 * One package in a running process. mPriority is the process's oom_adj, mPriorityGroup its level
 * from 0 (foreground) to 5 (empty).
 */
public class ProcessEntity {
    public String mPackageName;
    public String mProcessName;
    public int mPriority;
    public int mPriorityGroup;
    public int mPid;
}
