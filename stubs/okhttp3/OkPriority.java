/*
 * Stand-in for okhttp3.OkPriority, a priority class that a patched OkHttp build carried and stock OkHttp lacks
 * (no registry serves it). Written from its callers (taltevel's async HttpRequest): a priority is attached to a
 * request, and OkPriorityThreadPoolExecutor runs queued calls by it.
 */
package okhttp3;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class OkPriority implements Comparable<OkPriority> {

    public enum PriorityValue {
        NORMAL, HIGH
    }

    private static final Map<Request, OkPriority> PRIORITIES = Collections.synchronizedMap(new WeakHashMap<Request, OkPriority>());

    private final PriorityValue value;
    private final int order;

    public OkPriority(PriorityValue value, int order) {
        this.value = value;
        this.order = order;
    }

    public static void setPriority(Request request, OkPriority priority) {
        PRIORITIES.put(request, priority);
    }

    static OkPriority of(Request request) {
        OkPriority priority = PRIORITIES.get(request);
        return priority == null ? new OkPriority(PriorityValue.NORMAL, 0) : priority;
    }

    /** The one that runs first is the smaller: HIGH before NORMAL, then the larger order first. */
    @Override
    public int compareTo(OkPriority other) {
        if (value != other.value) {
            return other.value.compareTo(value);
        }
        return Integer.compare(other.order, order);
    }
}
