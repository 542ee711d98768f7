package pelmelix.common.module.optimize;

/**
 * Handed out by ProcessOptimizer.getAutoBootHelper; nothing calls a member of it yet.
 */
public interface IAutoBootHelper {
}
