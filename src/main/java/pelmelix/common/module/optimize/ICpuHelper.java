package pelmelix.common.module.optimize;

/**
 * Handed out by ProcessOptimizer.getCpuHelper; nothing calls a member of it yet.
 */
public interface ICpuHelper {
}
