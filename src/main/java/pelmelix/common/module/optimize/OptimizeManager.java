package pelmelix.common.module.optimize;

/**
 * Holds the callback through which a caller that has its own root channel runs the optimizer's
 * root commands (ProcessOptimizer uses it instead of su when one is given).
 */
public final class OptimizeManager {
    private OptimizeManager() {
    }

    public interface RunRootCmd {
        void OnRunRootCmd(String command);
    }
}
