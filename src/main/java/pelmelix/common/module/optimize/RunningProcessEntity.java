package pelmelix.common.module.optimize;

/**
 * A running package with its memory in kB and, for system packages, its shared user id.
 */
public class RunningProcessEntity {
    public ProcessEntity mProcessEntity;
    public long mPss;
    public long mUss;
    public String mShareUserId;
}
