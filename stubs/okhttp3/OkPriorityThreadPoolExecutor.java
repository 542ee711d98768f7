/*
 * Stand-in for okhttp3.OkPriorityThreadPoolExecutor, from the same patched OkHttp build as OkPriority (no registry
 * serves it). Written from its caller (taltevel's async HttpRequest, which gives it a PriorityBlockingQueue as the
 * Dispatcher's executor): each queued call is ordered by the OkPriority of its request.
 */
package okhttp3;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public OkPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        OkPriority priority = command instanceof RealCall.AsyncCall
                ? OkPriority.of(((RealCall.AsyncCall) command).request())
                : new OkPriority(OkPriority.PriorityValue.NORMAL, 0);
        super.execute(new PrioritizedRunnable(command, priority));
    }

    private static final class PrioritizedRunnable implements Runnable, Comparable<PrioritizedRunnable> {
        private final Runnable runnable;
        private final OkPriority priority;

        PrioritizedRunnable(Runnable runnable, OkPriority priority) {
            this.runnable = runnable;
            this.priority = priority;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PrioritizedRunnable other) {
            return priority.compareTo(other.priority);
        }
    }
}
