package pelmelix.common.module.optimize;

/**
 * Handed out by ProcessOptimizer.getMemoryHelper; nothing calls a member of it yet.
 */
public interface IMemoryHelper {
}
